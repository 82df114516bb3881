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

	TokenRequestHandler(UploadTokenManager outer, Context context, String type, File file, UploadCallback callback) {
		super(context);
		this.outer = outer;

		this.type = type;
		this.file = file;
		this.callback = callback;
	}

	final UploadTokenManager outer;

	@Override
	public void onResult(TokenBean resultBean) {
		// A missing or blank token ends the chain here, so the caller's callback is never invoked
		// for this upload.
		if (resultBean == null || StringUtils.isBlank(resultBean.getToken())) {
			return;
		}
		// Token and time are stored before uploading so later uploads of this type reuse the token
		// until TOKEN_EXPIRE_MS passes.
		outer.putToken(TokenRequestHandler.this.type, resultBean);
		outer.putUploadTime(TokenRequestHandler.this.type,
				System.currentTimeMillis());

		outer.doUpload(resultBean.getToken(), TokenRequestHandler.this.file,
				TokenRequestHandler.this.type,
				TokenRequestHandler.this.callback);
	}
}
