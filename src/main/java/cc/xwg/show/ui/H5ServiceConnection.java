/*
 * Used when MainActivity binds to H5UpdateService. On connect, it gets the service through its
 * LocalBinder and runs onStartCommand on it; a disconnect is only logged.
 */
package cc.xwg.show.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import cc.xwg.show.service.H5UpdateService;

/** 定义服务绑定者 */
class H5ServiceConnection implements ServiceConnection {

	final MainActivity activity;
	
	H5ServiceConnection(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.i("Service", "onServiceDisconnected===");
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.i("Service", "onServiceConnected===");
		H5UpdateService.LocalBinder binder = (H5UpdateService.LocalBinder)service;
		H5UpdateService updateService = binder.getService();
		// onStartCommand is called directly on the bound service, with an empty intent, zero flags
		// and start id 0, instead of going through startService.
		updateService.onStartCommand(new Intent(), 0, 0);
	}

}
