/*
 * Callback passed to recorder.autoFocus() once the recorder is prepared. It ignores the focus
 * result, so nothing follows a focus attempt.
 */
package cc.xwg.show.ui.publish.videorecoder;

import android.hardware.Camera;

class FocusCallbackListener implements Camera.AutoFocusCallback {
    final MediaRecorderActivity activity;

    FocusCallbackListener(final MediaRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }
}
