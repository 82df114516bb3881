// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (not served); written from the app's callers.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Usage statistics go nowhere; a reported error is written to the log. */
public class MobclickAgent {
    /**
     * Records nothing, unlike Umeng, which starts a session.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportError(Context context, Throwable error) {
        Log.e("MobclickAgent", "reportError", error);
    }

    public static void onKillProcess(Context context) {
    }
}
