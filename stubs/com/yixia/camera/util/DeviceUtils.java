// Stand-in for the Yixia VCamera SDK's device helpers (not served); named from what the app's callers do with them.
package com.yixia.camera.util;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {
    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** dp to pixels. */
    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Whether the device is a ZTE. */
    public static boolean isZte() {
        String maker = Build.MANUFACTURER + " " + Build.MODEL;
        return maker.toLowerCase().contains("zte");
    }
}
