/*
 * Shows a page in a WebView. The URL and title come from the launching intent, the title goes to
 * the left header text, and the page loads once the clients and settings are in place.
 */
package cc.xwg.show.ui.mine;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cc.xwg.show.R;
import cc.xwg.show.ui.BaseActivity;

/**
 * 描述:网页视图<br>
 */
public class WebviewActivity extends BaseActivity {

	private String url;
	private WebView webView;
	private String title;
	private static final String TAG = "WebviewActivity";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview;
	}

	@Override
	protected void initData() {
		webView = (WebView) findViewById(R.id.mWebview);
	}

	@Override
	protected void bindData() {

	}

	@Override
	protected void initOther() {
		// Both clients and all settings are applied before loadUrl, so the first page already uses
		// them.
		initViews();
		bindListeners();
		initWebSettings();
		// getStringExtra returns null when the intent has no such extra.
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		setLeftText(title);
		webView.loadUrl(url);
	}


	/**
	 * 初始化View
	 */
	private void initViews() {
		webView.setWebViewClient(new WebviewClientImpl(this));
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		webView.setWebChromeClient(new WebviewChromeClientImpl(this));
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebSettings() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);

		// The database and app cache both point to the app's internal files directory; appending
		// an empty string does not change the path.
		String cacheDirPath = getFilesDir().getAbsolutePath() + "";
		Log.i("mWebView", "cacheDirPath=" + cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);
	}

}
