/*
 * Forwards each auto-focus result to the container's focusView, which swaps the ring image and
 * schedules its hiding.
 */
package cc.xwg.show.ui.publish.camera;

import android.hardware.Camera;

/**
 * Shows the auto-focus result on the container's focus ring.
 */
class FocusCallback implements Camera.AutoFocusCallback {

    final CameraContainer container;

    FocusCallback(CameraContainer container) {
        this.container = container;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // CameraView.focusOn also calls this with false when starting auto-focus throws, so a
        // failed start shows the failed ring.
        if (success) {
            container.focusView.onFocusSuccess();
        } else {
            container.focusView.onFocusFailed();
        }
    }
}
