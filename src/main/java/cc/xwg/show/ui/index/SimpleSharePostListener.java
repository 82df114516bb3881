/*
 * Umeng share listener that shows a toast when sharing starts, then one of two toasts on
 * completion: success for status 200 and failure for any other status.
 */
package cc.xwg.show.ui.index;

import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

class SimpleSharePostListener implements SocializeListeners.SnsPostListener {

    final KidsTimeDetailActivity activity;

    SimpleSharePostListener(KidsTimeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        Toast.makeText(activity, "分享开始", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int status, com.umeng.socialize.bean.SocializeEntity entity) {
        // Unlike SharePostListener, this listener does not show the status code to the user.
        if (status == 200) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }
}
