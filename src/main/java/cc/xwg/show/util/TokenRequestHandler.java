/*
 * HTTP handler for a token request made by UploadTokenManager.upload. It carries the pending file,
 * media type and callback, so a fresh token can be cached and the upload started once the server
 * replies.
 */
package cc.xwg.show.util;

import android.content.Context;

import cc.xwg.show.bean.TokenBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.UploadTokenManager.UploadCallback;

import java.io.File;

class TokenRequestHandler extends KidsHttpHandler<TokenBean> {
	private final String type;
	private final File file;
	private final UploadCallback callback;

	TokenRequestHandler(UploadTokenManager tokenManager, Context context, String type, File file, UploadCallback callback) {
		super(context);
		this.tokenManager = tokenManager;

		this.type = type;
		this.file = file;
		this.callback = callback;
	}

	final UploadTokenManager tokenManager;

	@Override
	public void onResult(TokenBean resultBean) {
		// A missing or blank token ends the flow here without calling the callback.
		if (resultBean == null || StringUtils.isBlank(resultBean.getToken())) {
			return;
		}
		tokenManager.putToken(type, resultBean);
		// The fetch time is stored with the token, so isTokenExpired can reuse the token for later
		// uploads of this type.
		tokenManager.putUploadTime(type,
				System.currentTimeMillis());

		tokenManager.doUpload(resultBean.getToken(), file,
				type,
				callback);
	}
}
