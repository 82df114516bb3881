/*
 * Base callback for the app's HTTP calls: turns raw byte responses into strings, shows toasts on
 * failure and manages an optional loading dialog. A non-empty success body goes as text to
 * ResponseTask on the main looper, then onFinish posts a task to hide the dialog. Subclasses
 * receive results by overriding onResult or onSuccess(T), and getResponseType exposes the T they
 * declare.
 */
package cc.xwg.show.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cc.xwg.show.KidsTimeApplication;
import cc.xwg.show.R;
import cc.xwg.show.ui.MainActivity;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.LoadingDialog;
import cc.xwg.show.util.Logger;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 自定义Http回调处理类，处理回调过程的网络错误提示与加载框显示；
 */
@SuppressWarnings("hiding")
public abstract class KidsHttpHandler<T> extends AsyncHttpResponseHandler {

	/**
	 * Defaults to true, so with the one-argument constructor onFinish still posts a hide task
	 * though no show task was posted.
	 */
	private boolean showLoading = true;
	Context context;
	LoadingDialog loadingDialog;

	public KidsHttpHandler(Context context) {
		super();
		this.context = context;
	}

	public KidsHttpHandler(Context context, boolean isShow) {
		super();
		this.context = context;
		showLoading = isShow;
		if (isShow) {
			// Showing is posted to the main looper, so the constructor may run on any thread.
			showLoadingDialog();
		}
	}

	/**
	 * 子类覆写 onResult，或者覆写 onSuccess(T)（默认的 onResult 交给它）。
	 */
	public void onResult(T t) {
		// Default bridge: results go on to onSuccess(T), whose default body is empty.
		onSuccess(t);
	}

	public void onSuccess(T result) {
	}

	public void onNetworkError() {
		AppUtils.showToastText(context,
				context.getResources().getString(R.string.str_network_fail));
	}

	public void onTimeout() {
		AppUtils.showToastText(context,
				context.getResources().getString(R.string.str_timeout));
	}

	public void onSuccess(int statusCode, Header[] headers, String content) {
		Handler handler = new Handler(Looper.getMainLooper());
		// Posting through a main-looper Handler runs ResponseTask on the UI thread whatever thread
		// calls this.
		handler.post(new ResponseTask(this, content));
	}

	/**
	 * 当登录信息过期
	 */
	public void onLoginExpired() {
		// Every activity is finished and AppUtils.logout runs before MainActivity is started from
		// this handler's context.
		KidsTimeApplication.getInstance().finishAllActivities();
		AppUtils.logout();
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	public void onFailure(int statusCode, Header[] headers, String content,
			Throwable error) {
		if (context != null) {
			if (content != null) {
				Logger.error(content);
				// With a null context nothing is shown; a non-null but blank message shows
				// nothing; any other message, or null content, gives the network-error toast.
				// onFinish runs afterwards in every case.
				if (context != null && !content.trim().equals("")) {
					onNetworkError();
				}
			} else {
				onNetworkError();
			}
		}

		onFinish();
	}

	final Type getResponseType() {
		Type superclass = getClass().getGenericSuperclass();
		if (superclass instanceof ParameterizedType) {
			// Example: an anonymous new KidsHttpHandler<KidsTimeListBean>(ctx){} yields
			// KidsTimeListBean; a class whose direct superclass is not parameterized, such as a
			// subclass of a named subclass, yields String.class.
			return ((ParameterizedType) superclass).getActualTypeArguments()[0];
		}
		return String.class;
	}

	private void showLoadingDialog() {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new ShowLoadingTask(this));
	}

	public void hideLoadingDialog() {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new HideLoadingTask(this));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] bytes,
			Throwable error) {
		// Library failure callback: every such failure shows the timeout toast, and a non-empty
		// error body is logged.
		onTimeout();
		if (bytes != null && bytes.length > 0) {
            Logger.error("====failed====" + new String(bytes));
		}
	}

	@Override
	public void onFinish() {
		if (showLoading) {
			hideLoadingDialog();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
		// An empty or null success body skips both onSuccess and onFinish(), so the dialog stays up.
		if (bytes != null && bytes.length > 0) {
			onSuccess(statusCode, headers, new String(bytes));
			onFinish();
		}
	}

}
