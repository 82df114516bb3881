/*
 * Wraps one shared AsyncHttpClient with a 25-second timeout for GET and POST calls. get joins
 * parameters into the query string through buildUrl and encodeParams, while post sends
 * RequestParams as given. Both log the request and check connectivity first; when offline they
 * call the handler's onFailure directly with a fixed message instead of sending.
 */
package cc.xwg.show.http;

import android.content.Context;

import cc.xwg.show.util.Logger;
import cc.xwg.show.util.NetworkUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * http客户端
 */

public class HttpRequestManager {
	private AsyncHttpClient client = new AsyncHttpClient();
	public static final int TIMEOUT_MS = 25 * 1000;

	private static HttpRequestManager instance;

	private HttpRequestManager() {
		client.setTimeout(TIMEOUT_MS);
	}

	/**
	 * Created lazily on the first call, without locking; the instance and its client then live for
	 * the process.
	 */
	public static HttpRequestManager getInstance() {
		if (instance == null)
			instance = new HttpRequestManager();
		return instance;
	}

	public void get(Context context, String url,
			HashMap<String, String> params, KidsHttpHandler<?> handler) {
		// The request, as logged, carries the params in its query.
		Logger.error(buildUrl(true, url, params));
		if (NetworkUtils.isNetworkAvailable(context)) {
			client.get(context, buildUrl(true, url, params), handler);
		} else {
			// This reaches KidsHttpHandler's String overload of onFailure, which shows the
			// network-error toast for this non-blank message and then runs onFinish.
			handler.onFailure(0, null, "网络连接失败，请检查您的网络设置", null);
		}
	}

	protected Map<String, String> getCommonParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Each call returns a new map holding only FROM=mobile, so callers may add to it freely.
		params.put("FROM", "mobile");
		return params;
	}

	public void post(Context context, String url, RequestParams params,
			KidsHttpHandler<?> handler) {
		Logger.error(url+"==="+params.toString());
		if (NetworkUtils.isNetworkAvailable(context)) {
			client.post(context, url, params,
					handler);
		} else {
			handler.onFailure(0, null, "网络连接失败，请检查您的网络设置", null);
		}
	}

	public String encodeParams(HashMap<String, String> params) {
		List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry
					.getValue()));
		}
		// Form-encodes in UTF-8 and joins pairs with &; order follows HashMap iteration, which is
		// unspecified. Example: {name: "a b"} becomes name=a+b.
		return URLEncodedUtils.format(nameValuePairs, HTTP.UTF_8);
	}

	public String buildUrl(boolean encode, String url,
			HashMap<String, String> params) {
		if (encode) {
			// Only spaces in the base URL are escaped here; parameter values are encoded
			// separately by encodeParams.
			url = url.replace(" ", "%20");
		}
		if (params != null) {
			String urlSuffix = encodeParams(params).trim();
			// An empty map gives an empty suffix and leaves the URL unchanged; otherwise ? is
			// added, or & when a query already exists. Example: x?p=1 with {q: 2} gives x?p=1&q=2.
			if (!urlSuffix.equals("") && !urlSuffix.equals("?")) {
				url += (url.contains("?") ? "&" : "?");
				url += urlSuffix;
			}
		}
		return url;
	}

}
