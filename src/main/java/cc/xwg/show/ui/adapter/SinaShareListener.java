/*
 * Reports the direct Weibo post as toasts: one at start, then success only for code 200 and a
 * plain failure message for every other code, without showing the code.
 */
package cc.xwg.show.ui.adapter;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class SinaShareListener implements SocializeListeners.SnsPostListener {
	final ShareAdapter adapter;

	SinaShareListener(ShareAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onStart() {
		Toast.makeText(adapter.context, "分享开始", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity socializeEntity) {
		if (eCode == 200) {
			Toast.makeText(adapter.context, "分享成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(adapter.context, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
}
