// Stand-in for the Yixia VCamera SDK's settings class (not served); kept under the name the callers use (g).
package com.yixia.camera;

import android.os.Environment;

import java.io.File;

public class g {
    /** The directory recordings are made in, ending with a separator. */
    public static String d() {
        return new File(Environment.getExternalStorageDirectory(), "kidsTime/VideoCache").getPath() + File.separator;
    }
}
