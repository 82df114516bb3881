/*
 * Receives MediaRecorder info events, such as the max-duration notice, and ignores every one of
 * them.
 */
package cc.xwg.show.ui.publish.video;

import android.media.MediaRecorder;

class RecorderInfoListener implements MediaRecorder.OnInfoListener {
	final VideoRecoderActivity activity;
	RecorderInfoListener(VideoRecoderActivity activity){
		this.activity=activity;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
	}
}
