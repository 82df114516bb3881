/*
 * Drives the recorder screen's timed work on the thread that created it: repainting the progress
 * bar, stopping and encoding at the length cap, and polling the recorded length. The repaint and
 * poll messages each reschedule themselves only while activity.recording is true, so
 * stopRecording() ends both loops at their next run.
 */
package cc.xwg.show.ui.publish.videorecoder;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {
	final MediaRecorderActivity activity;

	ActivityHandler(final MediaRecorderActivity activity) {
		super();
		this.activity = activity;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 处理视频录制进度条
		case MediaRecorderActivity.MSG_PROGRESS:
			if (this.activity.mediaObject != null && !this.activity.isFinishing()) {
				// 刷新进度条
				if (this.activity.progressView != null) {
					this.activity.progressView.invalidate();
				}
				// 循环刷新
				if (this.activity.recording) {
					// Repaints about every 30 ms until recording stops, the media object is gone
					// or the activity finishes.
					sendEmptyMessageDelayed(MediaRecorderActivity.MSG_PROGRESS, 30);
				}
			}
			break;
		// 处理本次录制结束，停止录制
		case MediaRecorderActivity.MSG_STOP:
			// 自动停止录制
			this.activity.stopRecording();
			// 自动开始编码
			this.activity.startEncoding();
			break;

		// 录制中循环检测时长
		case MediaRecorderActivity.MSG_CHECK_DURATION:
			if (this.activity.recorder != null && !this.activity.isFinishing()) {
				int duration = this.activity.getRecordedDuration();
				if (this.activity.recording) {
					// Below 30000 ms recorded, the poll repeats every 200 ms; at or above it,
					// every 500 ms. The value read only chooses the delay.
					if (duration < 30000) {
						sendEmptyMessageDelayed(MediaRecorderActivity.MSG_CHECK_DURATION, 200);
					} else {
						sendEmptyMessageDelayed(MediaRecorderActivity.MSG_CHECK_DURATION, 500);
					}
				}
			}
			break;
		}
	}
}
