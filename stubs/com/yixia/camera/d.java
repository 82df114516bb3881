// Stand-in for the Yixia VCamera SDK's recorder listener interfaces (not served); kept under the names the callers use (d.a, d.b).
package com.yixia.camera;

public interface d {
    /** Errors: a(what, extra) from the camera/video side, a(code, message) from the audio side. */
    interface a {
        void a(int what, int extra);

        void a(int code, String message);
    }

    /** The camera is open and previewing. */
    interface b {
        void a();
    }
}
