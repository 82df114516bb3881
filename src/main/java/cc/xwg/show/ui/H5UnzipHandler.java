/*
 * Handles messages for downloaded H5 packages. For a successWhat message, it unzips the bean's
 * source file into its target folder, stores the load path under a preference key chosen by the
 * tag, and reloads the matching MainActivity fragment if that fragment exists. Other message codes
 * are ignored.
 */
package cc.xwg.show.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cc.xwg.show.bean.H5AppBean;
import cc.xwg.show.ui.fragment.AroundFragment;
import cc.xwg.show.ui.fragment.HotFragment;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.Logger;
import cc.xwg.show.util.PrefsHelper;

import java.io.IOException;

 class H5UnzipHandler extends Handler {
	
	final MainActivity activity;
	
		/**
		 * With no looper given, the handler is bound to the constructing thread's looper, and
		 * handleMessage runs on that thread.
		 */
		H5UnzipHandler(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
		public void handleMessage(Message msg) {
			if (msg.what == MainActivity.successWhat) {
				Log.d("MainActivity", "" + msg.what);
				H5AppBean bean = (H5AppBean)msg.obj;
				Log.d("MainActivity", "" + bean.getFileName() + "\n" + bean.getObjFolder() + "\n" + bean.getVerion());
				Log.d("MainActivity", bean.getSrcPath());
				Log.d("MainActivity", bean.getLoadPath());
				
				try {
					// Unzipping comes first; if it throws, no path is stored and no fragment is
					// refreshed.
					AppUtils.unzipFromFile(activity.getApplicationContext(), bean.getSrcPath(), bean.getObjFolder());
					// The tag "Mall" leads to the html_url_hot key and HotFragment; any other tag
					// leads to html_url_neary and AroundFragment.
					if (bean.getTag().equals("Mall")) {
						PrefsHelper.getInstance(activity.getApplicationContext()).putString("html_url_hot", bean.getLoadPath());
						// If the fragment does not exist yet, only the stored path changes.
						if (activity.hotFragment != null) {
							((HotFragment)activity.hotFragment).reload();
						}
					} else {
						PrefsHelper.getInstance(activity.getApplicationContext()).putString("html_url_neary", bean.getLoadPath());
						if (activity.aroundFragment != null) {
							((AroundFragment)activity.aroundFragment).refreshNearby();
						}
					}
					
					Logger.infoTagged("MainActivity", "unZip success ");
				} catch (IOException e) {
					Logger.infoTagged("MainActivity", "unZip fail ");
					e.printStackTrace();
				}
			}
		}
		
		 
	}
