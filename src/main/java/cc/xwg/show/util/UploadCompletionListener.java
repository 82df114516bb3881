/*
 * Handles the result of a single upload started by UploadTokenManager.doUpload. It turns a JSON
 * response into an UploadResult for the caller's success path. A 406 status drops the cached token
 * and restarts through upload, which fetches a new token. Any other outcome reports failure.
 */
package cc.xwg.show.util;

import cc.xwg.show.bean.UploadResult;
import cc.xwg.show.util.UploadTokenManager.UploadCallback;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;

import org.json.JSONObject;

class UploadCompletionListener implements UpCompletionHandler {
	private final String type;
	private final File file;
	private final UploadCallback callback;

	UploadCompletionListener(UploadTokenManager tokenManager, UploadCallback callback, String type, File file) {
		this.tokenManager = tokenManager;

		this.callback = callback;
		this.type = type;
		this.file = file;
	}

	final UploadTokenManager tokenManager;

	@Override
	public void complete(String key, ResponseInfo info, JSONObject response) {
		if (response != null) {
			Logger.infoTagged("kidstime", response.toString());
			com.google.gson.Gson gson = new com.google.gson.Gson();
			UploadResult result = gson.fromJson(response.toString(), UploadResult.class);
			if (callback != null) {
				callback.onSuccess(result);
			}
		} else {
			// Only a 406 triggers the retry. Because removeToken also clears the upload time,
			// upload sees the type as expired and requests a new token.
			if (info != null && info.statusCode == 406) { //token失效,重新拿token
				Logger.infoTagged("kidstime", "token 失效");
				tokenManager.removeToken(type);
				tokenManager.upload(file, type, callback);
			} else {
				if (callback != null) {
					callback.onFailure();
				}
			}
		}
	}
}
