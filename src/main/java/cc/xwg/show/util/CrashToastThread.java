/*
 * Shows the crash toast on a thread of its own with a prepared Looper while the crashing thread
 * waits. Before showing it, the error and the coming process kill are reported to MobclickAgent,
 * and the looper then runs until the process is killed.
 */
package cc.xwg.show.util;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {
    
    final CrashHandler owner;
    private final Throwable error;

    CrashToastThread(CrashHandler crashHandler, Throwable e) {
        this.owner = crashHandler;
        this.error = e;
    }

    @Override
    public void run() {
        Looper.prepare();
        
        com.umeng.analytics.MobclickAgent
                .reportError(this.owner.context, error);
        com.umeng.analytics.MobclickAgent
                .onKillProcess(owner.context);
        Toast.makeText(owner.context, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
