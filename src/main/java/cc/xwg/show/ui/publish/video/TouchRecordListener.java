/*
 * Turns one press on the start button into one recorded segment. Down shows the undo and next
 * controls, adds a blue progress marker, and starts the countdown and then recording. Up adds the
 * press time to the total, stops the countdown, adds a black divider and stops recording.
 */
package cc.xwg.show.ui.publish.video;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cc.xwg.show.R;

class TouchRecordListener implements View.OnTouchListener {
	final VideoRecoderActivity activity;
	TouchRecordListener(VideoRecoderActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN://开始录制视频事件（按压）
				// Repaints the segment an undo tap highlighted back to blue.
				if (activity.lastSegmentMarked) {
					ImageView lastFamiliar =
							(ImageView) activity.progressBar.getChildAt(activity.progressBar.getChildCount() - 2);
					lastFamiliar.setBackgroundColor(activity.getResources().getColor(R.color.color_1f8fe4));
				}
				// An odd count makes the next undo tap highlight the last segment rather than
				// delete it.
				activity.pressCount = 1;
				//设置按钮的显示
				activity.deleteButton.setVisibility(View.VISIBLE);
				activity.nextText.setVisibility(View.VISIBLE);
				activity.switchCameraButton.setVisibility(View.GONE);
				//设置计时器，更新进度条
				activity.addBlueMarker();
				// With 12000 ms already recorded, this counts down 18000 ms in 50 ms ticks.
				activity.progressTimer = activity.new ProgressTimer(30000 - activity.totalDuration, 50);
				activity.progressTimer.start();
				//开始录制视频
				activity.startRecording();
				break;
			case MotionEvent.ACTION_UP:
				//得到这段视频的时间
				activity.totalDuration += activity.currentDuration;
				if (activity.totalDuration >= 5000) {
					activity.canFinish = true;
				}
				activity.progressTimer.cancel();//停止进度条动画
				activity.addBlackMarker();//添加分割标识
				activity.stopRecording();
				break;
		}
		return false;
	}
}
