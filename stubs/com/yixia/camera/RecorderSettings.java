// Stand-in for the Yixia VCamera SDK's settings class (not served); named from what the app's callers do with it.
package com.yixia.camera;

import android.os.Environment;

import java.io.File;

public class RecorderSettings {
    /** The directory recordings are made in, ending with a separator. */
    public static String getVideoCacheDir() {
        return new File(Environment.getExternalStorageDirectory(), "kidsTime/VideoCache").getPath() + File.separator;
    }
}
