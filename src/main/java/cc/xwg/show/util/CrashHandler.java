/*
 * Registers itself as the default uncaught-exception handler and, on a crash, starts
 * CrashToastThread, fills deviceInfo with package and Build fields, and writes them with the stack
 * traces to a log file. init must run first so that context and the previously installed handler
 * are stored; before that, context is null. When handling succeeds, the crashing thread sleeps 3
 * seconds so the toast thread can show its message, then finishes all activities and kills the
 * process. If handling fails and a previous handler exists, the exception goes to that handler
 * instead.
 */
package cc.xwg.show.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cc.xwg.show.KidsTimeApplication;
import cc.xwg.show.config.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告.
 * 
 * 需要在Application中注册
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "kidsTime";
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;
	// CrashHandler实例
	private static CrashHandler instance = new CrashHandler();
	// 程序的Context对象
	Context context;

	// 用来存储设备信息和异常信息
	private Map<String, String> deviceInfo = new HashMap<String, String>();

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 初始化
	 * 
	 */
	public void init(Context context) {
		this.context = context;

		// The earlier handler is kept before this one replaces it, so it can still receive
		// exceptions this class cannot handle.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// The else branch also runs when handling failed but no previous handler was stored, so
		// the process is still ended.
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);

		} else {
			try {
				// The pause gives the separate toast thread time to report and show its message
				// before the process is killed.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ", e);
			}
			KidsTimeApplication.getInstance().finishAllActivities();
			android.os.Process.killProcess(android.os.Process.myPid());
			// killProcess normally ends the process first; System.exit is a second route to the
			// same end.
			System.exit(0);
		}

	}

	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		try {

			// Toast 显示需要出现在一个线程的消息队列中
			new CrashToastThread(this, ex).start();

			// 收集设备参数信息
			collectDeviceInfo(context);
			// 保存日志文件
			saveCrashInfo(ex);
			// True is returned even when saveCrashInfo fails, because it catches its own errors
			// and returns null.
			return true;
		} catch (Exception e) {
		}
		// Reached only for a null throwable or an exception thrown while starting the thread or
		// collecting info.
		return false;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			// A missing package entry is only logged, so Build fields are still collected.
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "an error occured when collect package info", e);
		}
		// Every declared field of Build is read statically with get(null); a field whose value
		// throws, for example when it is null and toString is called, is logged and skipped
		// without stopping the loop.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
				Log.d(TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e(TAG, "an error occured when collect crash info", e);
			}
		}
	}

	/**
	 * 保存捕获到的异常信息到文件 返回写入到文件中的异常文件名,写入失败时返回null
	 */
	private String saveCrashInfo(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		// deviceInfo is a HashMap, so the key=value lines come out in no fixed order, and entries
		// from an earlier call stay in it.
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Each cause in the chain is printed after the top trace, walking getCause until it
		// returns null.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		Logger.error("===异常====" + result);
		try {
			long timestamp = System.currentTimeMillis();
			String time = DateUtils.getCurrentDateTimeFileName();
			// The name joins the formatted date-time and the epoch milliseconds, for example
			// crash-<yyyy-MM-dd-HH-mm-ss>-<millis>.log, so two crashes within the same second
			// still get different names.
			String fileName = "crash-" + time + "-" + timestamp + ".log";
			// The file is written only when external storage is mounted, yet the name is returned
			// either way.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = AppConstants.ROOT_DIR + "crash/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(
						path + fileName);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
			return fileName;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "an error occured while writing file...", e);
		}
		return null;
	}
}
