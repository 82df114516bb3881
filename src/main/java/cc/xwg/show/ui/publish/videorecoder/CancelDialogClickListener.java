/*
 * Confirm action of the cancel-recording dialog: it deletes the media object's recorded data and
 * closes the activity. mediaObject must not be null here.
 */
package cc.xwg.show.ui.publish.videorecoder;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    final MediaRecorderActivity activity;

    CancelDialogClickListener(final MediaRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.mediaObject.delete();
        this.activity.finish();
    }
}
