/*
 * Logs page-loading events for WebviewActivity and keeps every navigation inside the same WebView.
 */
package cc.xwg.show.ui.mine;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebviewClientImpl extends WebViewClient {

	final WebviewActivity activity;

	WebviewClientImpl(WebviewActivity webviewActivity) {
		this.activity = webviewActivity;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		Log.i("WebviewActivity", "onLoadResource url=" + url);
		super.onLoadResource(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("WebviewActivity", "intercept url=" + url);

		// Loading the URL in this view and returning true keeps the navigation in this WebView
		// instead of handing it to another app; each URL is logged first.
		view.loadUrl(url);
		return true; // 表示WebView应该立即中断加载
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.e("WebviewActivity", "onPageStarted");
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Logs the title the page reports once loading has finished.
		Log.e("WebviewActivity", "onPageFinished WebView title=" + view.getTitle());
	}

}
