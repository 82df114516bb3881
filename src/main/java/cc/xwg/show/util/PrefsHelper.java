/*
 * Wraps one preferences file in typed get and put methods. getInstance builds a new helper on
 * every call and reassigns the shared static prefs, so every helper uses the handle opened by the
 * latest call. Each put commits synchronously.
 */
package cc.xwg.show.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    /**
     * Null until the first getInstance call, so any getter or setter used before that throws
     * NullPointerException.
     */
    public static SharedPreferences prefs;
    private final String prefsName = "kidsTime";

    private static PrefsHelper instance;

    @SuppressLint("InlinedApi")
    private PrefsHelper(Context context) {
        // Multi-process mode is tried first. If requesting it throws, the private mode is used
        // instead.
        try {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        } catch (Exception e) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }

    public static synchronized PrefsHelper getInstance(Context context) {
        instance = new PrefsHelper(context);
        return instance;
    }

    public String getString(String key) {
        // A missing key gives null here, and 0 in getInt and getLong.
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // commit writes before it returns, and its success flag is dropped.
        prefs.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getIntByKeySuffix(String key, String keySuffix, int defaultNumber) {
        // The stored key is the plain concatenation of the two parts: key "count" with suffix "_3"
        // reads "count_3".
        return prefs.getInt(key + keySuffix, defaultNumber);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    /**
     * 清除设置
     */
    public void clear() {
        prefs.edit().clear().commit();
    }

}
