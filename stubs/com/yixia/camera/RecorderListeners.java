// Stand-in for the Yixia VCamera SDK's recorder listener interfaces (not served); named from what the app's callers do with them.
package com.yixia.camera;

public interface RecorderListeners {
    /** Errors from the camera/video side and from the audio side. */
    interface OnErrorListener {
        void onVideoError(int what, int extra);

        void onAudioError(int what, String message);
    }

    /** The camera is open and previewing. */
    interface OnPreparedListener {
        void onPrepared();
    }
}
