/*
 * Toggles the activity's camera flash between torch and off and sets the button icon to match. It
 * does nothing while facingMode is 0.
 */
package cc.xwg.show.ui.publish.video;

import android.view.View;

import cc.xwg.show.R;

class FlashToggleListener implements View.OnClickListener {
    final VideoRecoderActivity activity;

    FlashToggleListener(final VideoRecoderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.facingMode == 0) {
            return;
        }
        // Any other flash mode, null included, leaves both mode and icon unchanged, but the
        // parameters are still pushed to the camera.
        if (this.activity.cameraParams != null) {
            if (this.activity.cameraParams.getFlashMode() != null
                    && this.activity.cameraParams.getFlashMode().equals("torch")) {
                this.activity.cameraParams.setFlashMode("off");
                this.activity.flashButton.setImageResource(R.drawable.photo_flash_off);
            } else if (this.activity.cameraParams.getFlashMode() != null
                    && this.activity.cameraParams.getFlashMode().equals("off")) {
                this.activity.cameraParams.setFlashMode("torch");
                this.activity.flashButton.setImageResource(R.drawable.photo_flash_on);
            }
            // Without a camera, the new mode is kept only in cameraParams.
            if (this.activity.camera != null) {
                this.activity.camera.setParameters(this.activity.cameraParams);
            }
            return;
        }
    }
}
