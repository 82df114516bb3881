/*
 * Toggles the start-time mark between shown and gone, then reposts the activity's blink task after
 * 500 ms, so each run schedules the next.
 */
package cc.xwg.show.ui.publish.video;

import android.view.View;

class BlinkRunnable implements Runnable {
	final VideoRecoderActivity activity;
	BlinkRunnable(VideoRecoderActivity activity){
		this.activity=activity;
	}
	@Override
	public void run() {
		if (activity.startTimeMark.isShown()) {
			activity.startTimeMark.setVisibility(View.GONE);
		} else {
			activity.startTimeMark.setVisibility(View.VISIBLE);
		}
		activity.handler.postDelayed(activity.blinkTask, 500);//闪烁
	}
}
