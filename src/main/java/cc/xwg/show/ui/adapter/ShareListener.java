/*
 * Reports QQ and WeChat share progress as toasts: one at start, a success toast for code 200, and
 * otherwise a failure toast with the code in brackets. For -101 a not-authorized note is added.
 * Code 40000 shows no failure toast and closes the service's own toast instead.
 */
package cc.xwg.show.ui.adapter;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareListener implements SocializeListeners.SnsPostListener {
	final ShareAdapter adapter;

	ShareListener(ShareAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onStart() {
        Toast.makeText(adapter.context, "开始分享.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity socializeEntity) {
		if (eCode == 200) {
			Toast.makeText(adapter.context, "分享成功.", Toast.LENGTH_SHORT).show();
		} else {
			String eMsg = "";
			if (eCode == -101) {
				eMsg = "没有授权";
			}
			if (eCode == 40000) {
				adapter.umSocialService.getConfig().closeToast();
			} else {
				Toast.makeText(adapter.context,
						"分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}
}
