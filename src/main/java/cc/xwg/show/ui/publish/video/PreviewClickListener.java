/*
 * Forwards every tap on its view to the activity's switchCamera(), with no checks of its own.
 */
package cc.xwg.show.ui.publish.video;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {
    final VideoRecoderActivity activity;

    PreviewClickListener(final VideoRecoderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.switchCamera();
    }
}
