/*
 * Handles JavaScript dialogs for WebviewActivity: alerts become short toasts, while confirm and
 * prompt are only logged and then left to the default behavior.
 */
package cc.xwg.show.ui.mine;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

class WebviewChromeClientImpl extends WebChromeClient {

	final WebviewActivity activity;

	WebviewChromeClientImpl(WebviewActivity webviewActivity) {
		this.activity = webviewActivity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		Log.e("WebviewActivity", "onJsAlert " + message);
		Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
		// Confirming the result and returning true tells the WebView the alert was handled, so the
		// script continues without a native dialog.
		result.confirm();

		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		Log.e("WebviewActivity", "onJsConfirm " + message);
		return super.onJsConfirm(view, url, message, result);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		// Logs the page URL here rather than the prompt message.
		Log.e("WebviewActivity", "onJsPrompt " + url);
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

}
