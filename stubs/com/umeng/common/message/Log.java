// Stand-in for the Umeng push SDK's logging helper com.umeng.common.message.Log (not served); written from the app's callers.
package com.umeng.common.message;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
