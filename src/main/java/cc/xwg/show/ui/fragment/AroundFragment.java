/*
 * Hosts a WebView page of nearby content. initData gets the page URL, sets up the WebView and
 * loads the URL with a hash fragment carrying the first stored user's uuid and the saved longitude
 * and latitude. It then reads a manifest and a resource list stored next to the page's index.html
 * and posts them to a backend endpoint through an asynchronous HTTP client. handleLink decodes a
 * JSON payload carried in a link path and opens the matching screen. refreshNearby rebuilds the
 * URL with fresh values, and clearCache deletes the WebView databases and cache folders.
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
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.ui.BaseFragment;
import cc.xwg.show.ui.index.KidsTimeDetailActivity;
import cc.xwg.show.ui.index.TopicActivity;
import cc.xwg.show.ui.login.LoginActivity;
import cc.xwg.show.ui.mine.WebviewActivity;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.FileCache;
import cc.xwg.show.util.H5UrlProvider;
import cc.xwg.show.util.Logger;
import cc.xwg.show.util.PrefsHelper;
import cc.xwg.show.util.StringUtils;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AroundFragment extends BaseFragment {
	private static final String TAG = "HotFragment";
	private WebView webView;
	/**
	 * Last URL loaded, root plus hash; refreshNearby does nothing while this is empty, so it only
	 * works after initData has run.
	 */
	private String currentUrl;
	/**
	 * Page URL from H5UrlProvider; checkAppResources also uses it to find the manifest files.
	 */
	private String rootUrl;

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.layout_hotspot, container,
				false);
	}

	@Override
	public void initViews() {
		webView = (WebView) rootView.findViewById(R.id.webview);
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		rootUrl = H5UrlProvider.getInstance().getNearbyUrl(getActivity());
		Logger.infoTagged(TAG, rootUrl);
		
		// Settings and clients are applied before loadUrl so that the first load already uses
		// them.
		configWebSettings();
		setWebViewClient();
		setWebChromeClient();

		String lat = PrefsHelper.getInstance(getActivity()).getString("lat");
		String lng = PrefsHelper.getInstance(getActivity()).getString("lng");
		
		UserInfo user = ChildRepository.findFirstUser();
		// With no stored user the uuid stays empty, so the hash still carries "uuid=" with no
		// value.
		String uuid = "";
		if(user != null) {
			uuid = user.getUuid();
		}
		// x carries longitude and y latitude, e.g. uuid "u1", lng "120.1", lat "30.2" give
		// "#uuid=u1&x=120.1&y=30.2".
		String hashParams = "#uuid="+uuid+"&x="+lng+"&y="+lat;
		this.currentUrl = rootUrl+hashParams;
		Logger.error("===定位====="+currentUrl);
		Logger.debugTagged(TAG, hashParams);
		webView.loadUrl(currentUrl);
		
		// Passes rootUrl, not currentUrl, so that the hash does not end up in the file paths built
		// from it.
		checkAppResources(rootUrl);
	}
	
	private void checkAppResources (String rootUrl) {
		String rootPath = 	rootUrl.replace("file:////", "");
	
		// Sibling files are found by replacing "index.html" in the path, so the page must be named
		// index.html for this lookup to change anything.
		String manifestPath = rootPath.replace("index.html", "manifest.wvc");
		File manifest = new File(manifestPath);
		String manifestContent = AppUtils.readFileAsString(manifest);
		
		String appid = "";
		String version = "";
		
		// If the manifest is not valid JSON or lacks "id" or "v", the trace is printed, any value
		// not yet read stays empty and the post below still happens.
		try {
          JSONObject json = new JSONObject(manifestContent);
          appid = json.getString("id");
          version = json.getString("v");
          Logger.infoTagged(TAG, appid);
          Logger.infoTagged(TAG, version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String appResPath = rootPath.replace("index.html", "app-res.wvc");
		File appResFile = new File(appResPath);
		String appResContent = AppUtils.readFileAsString(appResFile);
		
		postAppResourceVersion(getActivity(), appid, version, appResContent);
	}
	
	private void postAppResourceVersion(Context ctx, String appid, String version, String appResContent) {
	    com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
	    RequestParams params = new RequestParams();
	    // A blank id is left out; any other id goes through Integer.valueOf, so it must be a
	    // decimal number.
	    if(!StringUtils.isBlank(appid)) {
	        params.put("id", Integer.valueOf(appid));
	    }
	    params.put("version", version);
	    params.put("res", appResContent);
	    Logger.debugTagged(TAG, params.toString());
	    // The base address comes from the "show.backend" system property, with a built-in default,
	    // and the check path is appended to it.
	    String api = System.getProperty("show.backend", "https://api.service.example") + "/App/checkAppRes";
        // The response goes to AroundDataHandler, which receives this fragment.
        client.post(api, params, new AroundDataHandler(this));
	}

	/**
	 * Writes content to "nearby.temp" under the FileCache root, creating the file if needed;
	 * FileOutputStream truncates old content, the bytes use the platform default charset, and
	 * IOException goes to the caller.
	 */
	final void saveNearbyCache(String content) throws IOException {
		String rootDir = new FileCache(getActivity()).getRootPath();
		File tempFile = new File(rootDir, "nearby.temp");
		tempFile.createNewFile();
		FileOutputStream fos = new FileOutputStream(tempFile);
		fos.write(content.getBytes());
		fos.flush();
		fos.close();
	}

	private void setWebViewClient() {
		webView.setWebViewClient(new AroundWebViewClient(this));
	}

	final void handleLink(String link) {
		// An empty or null link is ignored.
		if (!TextUtils.isEmpty(link)) {
			String json = decodeUrlParam(link);
			JSONObject object;
			try {
				object = new JSONObject(json);
				// The keyword tests are independent, so a link containing several keywords, e.g.
				// both "details" and "login", runs each matching branch in turn.
				if (link.contains("details")) {
					String mid = object.getString("mid");
					String ccid = "";
					// ccid is optional and stays empty when missing, while a missing mid throws to
					// the outer catch and skips every later branch.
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
				if (link.contains("login")) {
					// The value is read only to require the key: without "type" the JSONException
					// skips opening the login screen and finishing the host activity.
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
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static String decodeUrlParam(String url) {
		String[] segments = url.split("/");
		for (String string : segments) {
			System.out.println(string);
		}
		System.out.println(segments.length);
		System.out.println(segments[segments.length - 1]);
		String content = "";
		try {
			// On failure the result stays "", which then makes new JSONObject in handleLink throw,
			// so the link is dropped there.
			content = URLDecoder.decode(segments[3], "utf-8");
			System.out.println(content);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return content;
	}

	private void setWebChromeClient() {
		webView.setWebChromeClient(new AroundChromeClient(this));

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configWebSettings() {
		webView.getSettings().setJavaScriptEnabled(true);
		// LOAD_DEFAULT lets the WebView use cached resources according to their HTTP cache
		// headers.
		webView.getSettings().setCacheMode(
				WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);

		// Both the database path and the app cache path point at a folder of their own in the
		// app's internal files directory, which clearCache later deletes.
		String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + "/webcache";

		Log.i("mWebView", "cacheDirPath=" + cacheDirPath);

		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);
	}

	/**
	 * Clears the WebView databases, the "webviewCache" folder under the cache directory, and the
	 * "webcache" folder of the files directory that was used as the WebView cache path.
	 */
	public void clearCache() {
		try {
			// Database deletion failures are caught so that the folder cleanup below still runs.
			getActivity().deleteDatabase("webview.db");
			getActivity().deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must match the path built in configWebSettings, or this call deletes a different folder
		// than the one the WebView uses.
		String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + "/webcache";
		File appCacheDir = new File(cacheDirPath);
		Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());
		File webviewCacheDir = new File(getActivity().getCacheDir()
				.getAbsolutePath() + "/webviewCache");
		Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
		if (webviewCacheDir.exists()) {
			deleteRecursive(webviewCacheDir);
		}
		if (appCacheDir.exists()) {
			deleteRecursive(appCacheDir);
		}
	}

	/**
	 * 递归删除 文件/文件夹
	 */
	public void deleteRecursive(File fileOrDirectory) {
		Log.i(TAG, "delete file path=" + fileOrDirectory.getAbsolutePath());
		if (fileOrDirectory.exists()) {
			if (fileOrDirectory.isFile()) {
				fileOrDirectory.delete();
			} else if (fileOrDirectory.isDirectory()) {
				File[] children = fileOrDirectory.listFiles();
				// Children are removed first because File.delete fails on a directory that is not
				// empty.
				for (int i = 0; i < children.length; i++) {
					deleteRecursive(children[i]);
				}
			}
			// Runs for files and directories alike; for a file already deleted above it just
			// returns false.
			fileOrDirectory.delete();
		} else {
			Log.e(TAG, "delete file no exists " + fileOrDirectory.getAbsolutePath());
		}
	}
	
	public void refreshNearby() {
		Logger.infoTagged(TAG, "-------------------------------");
		Logger.error("=====定位刷新附近的人===" + this.currentUrl);
		if (!TextUtils.isEmpty(this.currentUrl)) {
			// Root URL, coordinates and user are read again so that a changed location or user
			// shows up in the reloaded page.
			this.rootUrl = H5UrlProvider.getInstance().getNearbyUrl(getActivity());
			
			String lat = PrefsHelper.getInstance(getActivity()).getString("lat");
			String lng = PrefsHelper.getInstance(getActivity()).getString("lng");
			UserInfo user = ChildRepository.findFirstUser();
			String uuid = "";
			if(user != null) {
				uuid = user.getUuid();
			}
			String hashParams = "#uuid="+uuid+"&x="+lng+"&y="+lat;
			this.currentUrl = rootUrl + hashParams;
			
			Logger.infoTagged(TAG, currentUrl);
			webView.loadUrl(this.currentUrl);
		}
	}

}
