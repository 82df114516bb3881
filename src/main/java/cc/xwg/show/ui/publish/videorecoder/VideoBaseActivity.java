/*
 * Base activity for the recorder screens. It keeps a shared loading dialog that is closed and
 * dropped in onStop. It also offers static helpers that read and write a MediaObject as JSON with
 * Gson and rebuild each part's start and end times from the part durations.
 */
package cc.xwg.show.ui.publish.videorecoder;

import android.app.Activity;

import cc.xwg.show.util.LoadingDialog;
import cc.xwg.show.util.Logger;

import com.google.gson.Gson;
import com.yixia.camera.model.MediaObject;

import java.io.File;
import java.io.FileOutputStream;

public class VideoBaseActivity extends Activity {

	protected LoadingDialog loadingDialog;

	public void showLoading(String msg) {
		// Each call builds a new dialog and replaces the reference to any dialog already shown.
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
		loadingDialog = null;
	}

	/**
	 * 读取媒体对象
	 */
	protected static MediaObject readMediaObject(final String folder) {
		MediaObject mediaObject = null;
		try {
			String json = com.yixia.camera.util.FileUtils.readFile(new File(folder));
			Gson gson = new Gson();
			mediaObject = gson.fromJson(json.toString(), MediaObject.class);
			// Any exception in reading or parsing, a null result included, makes the method return
			// null.
			mediaObject.getCurrentPart();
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
	public static void computeOffsets(MediaObject obj) {
		// Example: parts of 2000 and 3000 ms get the spans 0–2000 and 2000–5000.
		if (obj != null && obj.getMediaParts() != null) {
			int duration = 0;
			for (MediaObject.MediaPart part : obj.getMediaParts()) {
				part.startTime = duration;
				part.endTime = part.startTime + part.duration;
				duration += part.duration;
			}
		}
	}

	/**
	 * 保存媒体对象
	 */
	public static boolean saveMediaObject(MediaObject obj) {
		try {
			// Returns false when obj is null, when isNotEmpty(getObjectFilePath()) fails, or on any exception.
			if (obj != null && com.yixia.camera.util.StringUtils.isNotEmpty(obj.getObjectFilePath())) {
				// Overwrites the file at getObjectFilePath() with the object's JSON.
				FileOutputStream fos = new FileOutputStream(obj.getObjectFilePath());
				Gson gson = new Gson();
				fos.write(gson.toJson(obj).getBytes());
				fos.flush();
				fos.close();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

}
