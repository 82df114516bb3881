package cc.xwg.show.ui.publish.videorecoder;

import android.app.Activity;

import cc.xwg.show.util.LoadingDialog;
import cc.xwg.show.util.Logger;

import com.google.a.k;

import java.io.File;
import java.io.FileOutputStream;

public class VideoBaseActivity extends Activity {

	protected LoadingDialog loadingDialog;

	public void showLoading(String msg) {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.showWithMessage("正在视频转码,请稍候...");
	}

	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		dismissLoading();
		// Nulled so that the next showLoading creates a fresh dialog.
		loadingDialog = null;
	}

	/**
	 * 读取媒体对象
	 */
	protected static com.yixia.camera.a.a readMediaObject(final String folder) {
		com.yixia.camera.a.a mediaObject = null;
		try {
			String json = com.yixia.camera.b.b.d(new File(folder));
			k g = new k();
			// Any read or parse failure falls to the catch and returns null.
			mediaObject = g.a(json.toString(), com.yixia.camera.a.a.class);
			mediaObject.m();
			// 对读取出来的分段数据对象做矫正处理
			computeOffsets(mediaObject);
		} catch (Exception e) {
			if (e != null) {
				Logger.error(e.getMessage());
			}
			mediaObject = null;
		}
		return mediaObject;
	}

	/**
	 * 矫正分段的数据位移
	 */
	public static void computeOffsets(com.yixia.camera.a.a obj) {
		if (obj != null && obj.p() != null) {
			int dration = 0;
			for (com.yixia.camera.a.a.a_2 part : obj.p()) {
				part.r = dration;
				part.s = part.r + part.k;
				dration += part.k;
			}
		}
	}

	/**
	 * 保存媒体对象
	 */
	public static boolean saveMediaObject(com.yixia.camera.a.a obj) {
		try {
			// Returns false when obj is null, when d.c(f()) fails, or on any exception.
			if (obj != null && com.yixia.camera.b.d.c(obj.f())) {
				FileOutputStream fos = new FileOutputStream(obj.f());
				k g = new k();
				fos.write(g.b(obj).getBytes());
				fos.flush();
				fos.close();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

}
