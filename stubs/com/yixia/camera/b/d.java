// Stand-in for the Yixia VCamera SDK's string helpers (not served); kept under the names the callers use (b.d).
package com.yixia.camera.b;

public class d {
    /** Whether s is neither null nor empty. */
    public static boolean c(String s) {
        return s != null && s.length() > 0;
    }
}
