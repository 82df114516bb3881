/*
 * Shows a hot-topics H5 page in a WebView with JavaScript, DOM storage, database and app cache
 * enabled, loading the URL supplied by H5UrlProvider. After starting the load, it reads
 * manifest.wvc and app-res.wvc next to the page's index.html and posts their id, version and
 * resource text to a checkAppRes endpoint. HotJsonHandler receives that response together with
 * this fragment, and saveTempFile writes text to mall.temp in the FileCache root. Links from the
 * page are routed through handleLink, which decodes a JSON segment and opens activities chosen by
 * keywords in the link. clearWebCache removes the WebView databases and the cache directories
 * configureSettings points to.
 */
package cc.xwg.show.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cc.xwg.show.R;
import cc.xwg.show.ui.BaseFragment;
import cc.xwg.show.ui.index.KidsTimeDetailActivity;
import cc.xwg.show.ui.index.KidstimeListActivity;
import cc.xwg.show.ui.index.TopicActivity;
import cc.xwg.show.ui.login.LoginActivity;
import cc.xwg.show.ui.mine.WebviewActivity;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.FileCache;
import cc.xwg.show.util.H5UrlProvider;
import cc.xwg.show.util.Logger;
import cc.xwg.show.util.StringUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HotFragment extends BaseFragment {
	private static final String TAG = "HotFragment";
	private WebView webView;
	private String url;
	private WebLoadListener listener;

	@Override
	public void initViews() {
		webView = (WebView) rootView.findViewById(R.id.webview);
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		url = H5UrlProvider.getInstance().getHotUrl(getActivity());
		Logger.infoTagged(TAG, url);
		configureSettings();
		bindWebViewClient();
		bindWebChromeClient();
		// The page load starts before the version check, and the check reads local files derived
		// from this same url.
		webView.loadUrl(url);
		checkResourceVersion(url);
	}

	private void checkResourceVersion(String url) {
		String configUrl = url.replace("file:////", "");
		String manifestFilePath = configUrl.replace("index.html",
				"manifest.wvc");
		String manifestFileContent = AppUtils
				.readFileAsString(new File(manifestFilePath));
		String id = "";
		String manifestFileVersion = "";
		// If the manifest isn't JSON or lacks id or v, the exception is printed and the post still
		// goes out. Values read before the failure are kept, and the rest stay as empty strings.
		try {
			JSONObject json = new JSONObject(manifestFileContent);
			id = json.getString("id");
			manifestFileVersion = json.getString("v");
			Logger.infoTagged(TAG, id);
			Logger.infoTagged(TAG, manifestFileVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String appResFilePath = configUrl.replace("index.html",
				"app-res.wvc");
		String appResFile = AppUtils.readFileAsString(new File(appResFilePath));
		requestResourceCheck(getActivity(), id, manifestFileVersion, appResFile);
	}

	private void requestResourceCheck(Context context, String id,
			String version, String appRes) {
		RequestParams params = new RequestParams();
		// id is sent as an integer and omitted when blank. A non-blank id has to parse as an
		// integer, or Integer.valueOf throws NumberFormatException.
		if (!StringUtils.isBlank(id)) {
			params.put("id", Integer.valueOf(id));
		}
		params.put("version", version);
		params.put("res", appRes);
		Logger.debugTagged(TAG, params.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		// The base address comes from the show.backend system property, with a built-in default
		// used when it isn't set.
		client.post(System.getProperty("show.backend", "https://api.kidsapp.example") + "/App/checkAppRes", params,
				new HotJsonHandler(this));
	}

	/**
	 * Writes the text to mall.temp in the FileCache root, creating the file if needed and
	 * replacing any earlier contents. Bytes use the platform default charset.
	 */
	final void saveTempFile(String configContent) throws IOException {
		FileCache cache = new FileCache(getActivity());
		String path = cache.getRootPath();
		File file = new File(path, "mall.temp");
		file.createNewFile();
		FileOutputStream stream = new FileOutputStream(file);
		stream.write(configContent.getBytes());
		stream.flush();
		stream.close();
	}

	@SuppressWarnings("deprecation")
	private void bindWebViewClient() {
		webView.setWebViewClient(new HotWebViewClient(this));
	}

	// 处理页面中的跳转链接，链接的第四段为 JSON 参数
	final void handleLink(String link) {
		String param;
		// Each keyword is tested separately, so a link containing several keywords runs every
		// matching branch in order. A missing required key throws JSONException, which skips the
		// remaining branches and is only printed.
		if (!TextUtils.isEmpty(link)) {
			param = parseLinkParam(link);
			try {
				JSONObject object = new JSONObject(param);
				if (link.contains("details")) {
					String mid = object.getString("mid");
					String ccid = "";
					// ccid is optional; when it is absent, an empty string is passed.
					try {
						ccid = object.getString("ccid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(getActivity(),
							KidsTimeDetailActivity.class);
					intent.putExtra("mid", mid);
					intent.putExtra("ccid", ccid);
					getActivity().startActivity(intent);
				}

				if (link.contains("banner")) {
					String url = object.getString("url");
					Intent intent = new Intent(getActivity(),
							WebviewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "向您推荐");
					startActivity(intent);
				}
				if (link.contains("topic")) {
					String topic = object.getString("topic");
					Intent intent = new Intent(getActivity(),
							TopicActivity.class);
					intent.putExtra("topic", topic);
					startActivity(intent);
				}
				// The type key is read only to require it. LoginActivity then opens, and the host
				// activity finishes.
				if (link.contains("login")) {
					object.getString("type");
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
				if (link.contains("share")) {
					object.getString("title");
					object.getString("thumb");
					object.getString("url");
					object.getString("icon");
					object.getString("content");
				}
				if (link.contains("show")) {// 晒童年
					String kidsid = object.getString("kidsid");
					Intent intent = new Intent(getActivity(),
							KidstimeListActivity.class);
					// kidsid is parsed to an Integer and passed under the extra key kitid; a
					// non-numeric value throws NumberFormatException.
					intent.putExtra("kitid", Integer.valueOf(kidsid));
					startActivity(intent);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static String parseLinkParam(String url) {
		String[] urlArray = url.split("/");
		for (String string : urlArray) {
			System.out.println(string);
		}
		System.out.println(urlArray.length);
		System.out.println(urlArray[urlArray.length - 1]);
		String content = "";
		try {
			// If decoding fails, content stays empty, and parsing it in handleLink then throws a
			// JSONException that handleLink catches.
			content = URLDecoder.decode(urlArray[3], "utf-8");
			System.out.println(content);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return content;
	}

	private void bindWebChromeClient() {
		webView.setWebChromeClient(new HotWebChromeClient(this));
	}

	public interface WebLoadListener {

		public abstract void onFinished();

	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.layout_hotspot, container,
				false);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configureSettings() {
		webView.getSettings().setJavaScriptEnabled(true);
		// setCacheMode:
		// 1、LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
		// 2、LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
		// 3、LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
		// 4、LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// The database and app cache share a folder of their own in the app's files directory.
		String cacheDirPath = getActivity().getFilesDir().getAbsolutePath()
				+ "/webcache";
		Log.i("mWebView", "cacheDirPath=" + cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);
	}

	public void clearWebCache() {

		// 清理webview缓存数据库
		try {
			// Database deletion errors are printed, and the directory cleanup below still runs.
			getActivity().deleteDatabase("webview.db");
			getActivity().deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// WebView 缓存文件
		File appCacheDir = new File(getActivity().getFilesDir()
				.getAbsolutePath() + "/webcache");
		Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

		File webviewCacheDir = new File(getActivity().getCacheDir()
				.getAbsolutePath() + "/webviewCache");
		Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
		// 删除webview 缓存目录
		if (webviewCacheDir.exists()) {
			deleteRecursive(webviewCacheDir);
		}
		// 删除webview 缓存 缓存目录
		if (appCacheDir.exists()) {
			deleteRecursive(appCacheDir);
		}
	}

	/**
	 * Deletes depth first, removing a directory's children before the directory itself, because
	 * File.delete fails on a non-empty directory. A missing path is only logged.
	 */
	public void deleteRecursive(File fileOrDirectory) {
		Log.i(TAG, "delete file path=" + fileOrDirectory.getAbsolutePath());
		if (fileOrDirectory.exists()) {
			if (fileOrDirectory.isFile()) {

				fileOrDirectory.delete();
			} else if (fileOrDirectory.isDirectory()) {
				File[] files = fileOrDirectory.listFiles();
				for (int i = 0; i < files.length; i++)
					deleteRecursive(files[i]);
			}
			fileOrDirectory.delete();
		} else {
			Log.e(TAG,
					"delete file no exists " + fileOrDirectory.getAbsolutePath());
		}
	}

	public WebLoadListener getListener() {
		return listener;
	}

	public void setListener(WebLoadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Fetches the URL again so a changed URL is picked up. Unlike initData, it doesn't rerun the
	 * resource check or reconfigure the WebView.
	 */
	public void reload() {
		Logger.infoTagged(TAG, "-------------------------------");
		url = H5UrlProvider.getInstance().getHotUrl(getActivity());
		webView.loadUrl(url);
	}
}
