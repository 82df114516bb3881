/*
 * Runs the upload of a post in the background. onStartCommand takes the ContentBean from the
 * "data" extra, resets mediaIndex to 0 and starts uploadMedia on the first item; uploadMedia sends
 * one media file through UploadTokenManager with a PublishUploadCallback bound to this service,
 * and uploadContent posts the post's fields with the media list as JSON. The content, uploader and
 * mediaIndex fields hold this state between those calls.
 */
package cc.xwg.show.ui.publish;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cc.xwg.show.bean.ContentBean;
import cc.xwg.show.bean.KidsTimeBean;
import cc.xwg.show.bean.MediaData;
import cc.xwg.show.http.HttpRequestManager;
import cc.xwg.show.ui.selection.KidsTimeManager;
import cc.xwg.show.util.UploadTokenManager;

import com.loopj.android.http.RequestParams;

import java.io.File;

public class PublishService extends Service {

	int mediaIndex = 0;
	UploadTokenManager uploader;
	ContentBean content;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			this.uploader = UploadTokenManager.getInstance(this);
			content = (ContentBean) intent.getSerializableExtra("data");
			if (content != null) {
				// Clears the current KidsTimeBean held by KidsTimeManager before a new upload
				// begins.
				KidsTimeManager.getInstance().setCurrentBean((KidsTimeBean) null);
				this.mediaIndex = 0;
				uploadMedia(content, mediaIndex);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	final void uploadMedia(ContentBean content, int idx) {
		this.content = content;
		// idx must be a valid index into content.medias; the file sent is the item's publish show
		// path, tagged with its data type.
		MediaData data = content.medias.get(idx);
		String filePath = data.getPublishShowPath();
		uploader.upload(new File(filePath), String.valueOf(data.dataType), new PublishUploadCallback(this));
	}

	final void uploadContent(ContentBean content) {
		HttpRequestManager htm = HttpRequestManager.getInstance();
		RequestParams params = new RequestParams();
		params.put("uuid", content.uuid);
		params.put("ktid", content.ktid);
		params.put("type", content.type);
		params.put("allow", content.allow);
		params.put("content", content.content);
		params.put("medias", content.getMediaJsonStr());
		params.put("mediatime", content.mediatime);
		// The location fields are sent only when present.
		if (content.geoX != null) {
			params.put("geoX", content.geoX);
		}
		if (content.geoY != null) {
			params.put("geoY", content.geoY);
		}
		// The base address comes from the show.backend system property, with a built-in fallback.
		htm.post(this, System.getProperty("show.backend", "https://api.showapp.example") + "/Media/upload", params, new PublishResponseHandler(this, this, content));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}
