/*
 * Umeng authorization listener that shows a short toast to the user at each stage of the
 * authorization flow: start, error, completion and cancel.
 */
package cc.xwg.show.ui.index;

import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

class AuthToastListener implements SocializeListeners.UMAuthListener {

    /**
     * Used only as the Context for the toasts.
     */
    final KidsTimeDetailActivity activity;

    AuthToastListener(KidsTimeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        Toast.makeText(activity, "授权开始", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(com.umeng.socialize.exception.SocializeException e, com.umeng.socialize.bean.SHARE_MEDIA platform) {
        Toast.makeText(activity, "授权错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(Bundle value, com.umeng.socialize.bean.SHARE_MEDIA platform) {
        // The toast is shown before the uid is read, so it still appears if reading the result
        // bundle fails.
        Toast.makeText(activity, "授权完成", Toast.LENGTH_SHORT).show();
        // 获取uid
        String uid = value.getString("uid");
    }

    @Override
    public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
    }
}
