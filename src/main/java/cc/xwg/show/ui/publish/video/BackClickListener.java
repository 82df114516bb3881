/*
 * Handles the back button of the segment recorder. With recorded segments it opens the discard
 * dialog; with none it frees the camera and closes the activity.
 */
package cc.xwg.show.ui.publish.video;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final VideoRecoderActivity activity;

    BackClickListener(final VideoRecoderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.segments.size() > 0) {
            this.activity.showDiscardDialog();
        } else {
            this.activity.releaseCamera();
            this.activity.finish();
        }
    }
}
