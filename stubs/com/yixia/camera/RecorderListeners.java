// Stand-in for the Yixia VCamera SDK's recorder listener interfaces (not served); named from what the app's callers do with them.
package com.yixia.camera;

public interface RecorderListeners {
    /** Errors: a(what, extra) from the camera/video side, a(code, message) from the audio side. */
    interface OnErrorListener {
        void a(int what, int extra);

        void a(int code, String message);
    }

    /** The camera is open and previewing. */
    interface OnPreparedListener {
        void a();
    }
}
