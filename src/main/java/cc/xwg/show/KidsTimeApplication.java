/*
 * Starts the app process. onCreate stores the static instance, sets up the crash handler and the
 * image loader, and caches the screen width. It unzips the bundled H5 apps only when the
 * h5-apps.wvc index is missing. Activities register themselves in the shared list so that
 * finishAllActivities can close them in one call.
 */
package cc.xwg.show;

import android.app.Activity;

import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.CrashHandler;
import cc.xwg.show.util.FileCache;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

/**
 * 应用：打开的Activity列表、崩溃处理、图片加载、内置H5应用的解压
 * getContext() 继承自 LitePalApplication。
 */
public class KidsTimeApplication extends LitePalApplication {

	private static KidsTimeApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();

	/** 屏幕宽度（像素） */
	public int screenWidth;
	/** 状态栏高度的缓存（DisplayUtils），0 表示还没有量过 */
	public int statusBarHeight;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the init calls, so code they reach can already use getInstance().
		instance = this;
		CrashHandler.getInstance().init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Read once at startup, so the value reflects the orientation at launch.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// 第一次运行（还没有H5应用）时解压内置的 wvapp.zip
		if (!new File(new FileCache(this).getWvAppPath(), "h5-apps.wvc").exists()) {
			AppUtils.unzipWvApp(this);
		}
	}

	public static KidsTimeApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有打开的Activity
	 */
	public void finishAllActivities() {
		// Loops over a copy so that a removeActivity call made during finish cannot change the
		// list being iterated.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Cleared afterwards so that no finished activity stays listed if it never unregisters.
		activities.clear();
	}
}
