package cc.xwg.show.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the context weakly so a pending message does not keep an activity from being collected.
 */
public class WeakRefHandler extends Handler{

	WeakReference<Context> weakContext;
	
	public WeakRefHandler(Context context){
		weakContext = new WeakReference<Context>(context);
	}
	
	// Passes the message on only while the owning context is alive and, for an activity, not finishing.
	public void handleMessageIfAlive(Message msg){
		// get() is read several times, so the referent may be cleared between reads.
		if(weakContext.get() instanceof Activity && ((Activity)weakContext.get()).isFinishing()){
			Logger.error("WeakRefHandler ==>"+weakContext.get().getClass().getSimpleName());
			return;
		}
			
		else if(weakContext.get() == null){
			Logger.error("WeakRefHandler ==>mWeakContext == null");
			return;
		}
		else{
			super.handleMessage(msg);
		}
	}
}
