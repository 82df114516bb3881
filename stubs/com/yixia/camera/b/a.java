// Stand-in for the Yixia VCamera SDK's device helpers (not served); kept under the names the callers use (b.a).
package com.yixia.camera.b;

import android.content.Context;
import android.os.Build;

public class a {
    /** Screen width in pixels. */
    public static int c(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** dp to pixels. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Whether the device is a ZTE. */
    public static boolean r() {
        String maker = Build.MANUFACTURER + " " + Build.MODEL;
        return maker.toLowerCase().contains("zte");
    }
}
