/*
 * Reports whether the device has a connected active network and what type it is, logs that
 * availability when connectivity changes, and tells whether the screen is in the large size class
 * or above. Both network queries fetch the ConnectivityManager anew on each call and treat a
 * missing active network the same as one that is not yet connected.
 */
package cc.xwg.show.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络的类型（ConnectivityManager.TYPE_WIFI 等），没有网络时为 -1
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A missing active network and one that exists but is not connected both give -1. For
		// example, Wi-Fi that is still connecting yields -1 rather than TYPE_WIFI.
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	/**
	 * 网络连接变化时（NetworkReceiver）
	 */
	public static void onConnectivityChanged(Context context) {
		Logger.error("====网络可用:===" + isNetworkAvailable(context));
	}

	/**
	 * 大屏（large 及以上）设备
	 */
	public static boolean isLargeScreen(Context context) {
		// The mask keeps only the size bits of screenLayout. The size constants rise from small
		// (1) through normal (2) and large (3) to xlarge (4), so ">= LARGE" accepts both large and
		// xlarge screens.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
