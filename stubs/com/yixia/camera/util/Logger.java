// Stand-in for the Yixia VCamera SDK's com.yixia.camera.util.Logger (not served); written from the app's callers.
package com.yixia.camera.util;

import android.util.Log;

public class Logger {
    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
