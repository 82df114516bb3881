/*
 * Umeng share listener for the detail screen that shows a toast when sharing starts and on success
 * (code 200). For other codes it shows a failure toast with the code, except for 40000, where it
 * turns off the share service's own toast instead.
 */
package cc.xwg.show.ui.index;

import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

class SharePostListener implements SocializeListeners.SnsPostListener {

    final KidsTimeDetailActivity activity;

    SharePostListener(KidsTimeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int stCode, com.umeng.socialize.bean.SocializeEntity entity) {
        if (stCode == 200) {
            Toast.makeText(activity, "分享成功.", Toast.LENGTH_SHORT).show();
        } else {
            String eMsg = "";
            // Only code -101 adds extra text to the failure toast; other codes show just the code.
            if (stCode == -101) {
                eMsg = "没有授权";
            }
            if (stCode == 40000) {
                activity.shareService.getConfig().closeToast();
            } else {
                Toast.makeText(activity, "分享失败[" + stCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStart() {
        Toast.makeText(activity, "开始分享.", Toast.LENGTH_SHORT).show();
    }
}
