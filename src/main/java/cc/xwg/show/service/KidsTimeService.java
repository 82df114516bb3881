/*
 * Sticky service that does no work of its own. getInstance lazily creates a static instance with
 * new, and binding is refused because onBind throws.
 */
package cc.xwg.show.service;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class KidsTimeService extends Service{
	
	/**
	 * Only getInstance assigns this field, so an instance started by the system is not stored
	 * here.
	 */
	public static KidsTimeService instance;
	public static KidsTimeService getInstance(){
		if(instance == null){
			instance = new KidsTimeService();
		}
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to restart the service after it is killed, redelivering a
		// null intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		return super.bindService(service, conn, flags);
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
		
	}

}
