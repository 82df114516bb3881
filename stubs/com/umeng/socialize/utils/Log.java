// Stand-in for the Umeng social SDK's logging helper com.umeng.socialize.utils.Log (not served); written from the app's callers.
package com.umeng.socialize.utils;

public class Log {
    private static final String TAG = "umeng_socialize";

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }
}
