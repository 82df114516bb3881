// Stand-in for the Yixia VCamera SDK's video encoder (not served); named from what the app's callers do with it.
package com.yixia.camera;

import com.yixia.camera.model.MediaObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoEncoder {
    /**
     * Joins the recorded parts (those not marked for removal) into output. There is no encoder, so
     * the parts are copied as they are; width and the flag are not used. False if no part has data.
     */
    public static boolean encode(MediaObject mediaObject, String output, int width, boolean flag) {
        if (mediaObject == null || output == null || mediaObject.getMediaParts() == null) {
            return false;
        }
        boolean wrote = false;
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = new FileOutputStream(output);
            try {
                for (MediaObject.MediaPart part : mediaObject.getMediaParts()) {
                    File f = new File(part.mediaPath);
                    if (part.remove || !f.isFile() || f.length() == 0) {
                        continue;
                    }
                    InputStream in = new FileInputStream(f);
                    try {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    wrote = true;
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
        if (!wrote) {
            new File(output).delete();
        }
        return wrote;
    }
}
