/*
 * Reacts to any MediaRecorder error, whatever its codes, by asking the recorder activity to show
 * its error dialog.
 */
package cc.xwg.show.ui.publish.video;

import android.media.MediaRecorder;

class RecorderErrorListener implements MediaRecorder.OnErrorListener {
	final VideoRecoderActivity activity;
	RecorderErrorListener(VideoRecoderActivity activity){
		this.activity=activity;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		activity.showErrorDialog();
	}
}
