/*
 * Switches the activity's camera to automatic focus when a view is tapped. It edits the shared
 * cameraParams and then pushes them back to the camera.
 */
package cc.xwg.show.ui.publish.video;

import android.hardware.Camera;
import android.view.View;

class AutoFocusClickListener implements View.OnClickListener {
    final VideoRecoderActivity activity;

    AutoFocusClickListener(final VideoRecoderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.cameraParams != null && this.activity.camera != null) {
            this.activity.cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            // Any failure from setParameters is printed and ignored, so a rejected change leaves
            // the tap without effect.
            try {
                this.activity.camera.setParameters(this.activity.cameraParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
