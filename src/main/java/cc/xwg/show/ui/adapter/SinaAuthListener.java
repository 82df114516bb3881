package cc.xwg.show.ui.adapter;

import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Sina authorisation for a share; once it completes, the share of the remembered item and row is
 * made again, now with the authorisation in place.
 */
class SinaAuthListener implements SocializeListeners.UMAuthListener {
	final ShareAdapter adapter;

	SinaAuthListener(ShareAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
		Toast.makeText(adapter.context, "授权开始", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(com.umeng.socialize.exception.SocializeException e, com.umeng.socialize.bean.SHARE_MEDIA platform) {
		Toast.makeText(adapter.context, "授权错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(Bundle value, com.umeng.socialize.bean.SHARE_MEDIA platform) {
		Toast.makeText(adapter.context, "授权完成", Toast.LENGTH_SHORT).show();
		// selectedBean and selectedHolder are read when authorisation completes, so they must
		// still hold the item and row that started it; if another share replaces them first, that
		// item is shared instead.
		adapter.shareToWeibo(adapter.selectedBean, adapter.selectedHolder);
	}

	@Override
	public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
		Toast.makeText(adapter.context, "授权取消", Toast.LENGTH_SHORT).show();
	}
}
