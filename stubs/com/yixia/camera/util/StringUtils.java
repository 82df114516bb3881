// Stand-in for the Yixia VCamera SDK's string helpers (not served); named from what the app's callers do with them.
package com.yixia.camera.util;

public class StringUtils {
    /** Whether s is neither null nor empty. */
    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
