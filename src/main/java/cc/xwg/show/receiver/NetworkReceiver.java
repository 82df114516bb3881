/*
 * Logs every broadcast it gets. On boot completion it only logs, and on a connectivity change it
 * hands the context to NetworkUtils.onConnectivityChanged.
 */
package cc.xwg.show.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cc.xwg.show.util.Logger;
import cc.xwg.show.util.NetworkUtils;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// 获得Action
		String action = intent.getAction();
		Logger.error("====action:===" + action);

		// 启动
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			// 启动执行的代码
			Logger.error("====开机启动 push actionStartService===");
		}

		// 连接状态监听
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			NetworkUtils.onConnectivityChanged(context);
		}
	}

}
