/*
 * Draws the recording progress bar from a MediaObject. Each recorded part becomes a block sized by
 * its share of the maximum duration, with split lines between parts. A marker shows MIN_DURATION
 * until that much is recorded, and a blinking cursor sits at the end. setData() must run before
 * parts can be drawn, since it supplies both the parts and the scale. The blink loop lives in
 * ProgressHandler, started on attach and stopped on detach.
 */
package cc.xwg.show.ui.publish.videorecoder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import cc.xwg.show.R;

import com.yixia.camera.model.MediaObject;

import java.util.Iterator;

/**
 * 进度条
 */
public class ProgressView extends View {

	/**
	 * Message codes shared with ProgressHandler.
	 */
	static final int MSG_BLINK = 0;
	static final int MSG_REFRESH = 1;

	private Paint progressPaint;
	private Paint cursorPaint;
	private Paint splitPaint;
	private Paint deletePaint;
	private Paint thresholdPaint;
	private Paint overflowPaint;

	/**
	 * 1 dp converted to pixels; the width of the split lines and the threshold marker.
	 */
	private int splitWidth;

	private MediaObject mediaObject;

	// 最大录制时间
	private int maxDuration;

	// 处理进度条
	boolean running;

	// 当前光标是否显示
	boolean cursorVisible;

	// 已经界面销毁
	boolean detached;

	/**
	 * Created along with the view, so blink and refresh messages run on the thread that built it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new ProgressHandler(this);

	public ProgressView(Context context) {
		super(context);
		initPaints();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {
		progressPaint = new Paint();
		cursorPaint = new Paint();
		splitPaint = new Paint();
		deletePaint = new Paint();
		thresholdPaint = new Paint();
		overflowPaint = new Paint();
		splitWidth = com.yixia.camera.util.DeviceUtils.dipToPx(getContext(), 1.0F);
		setBackgroundColor(getResources().getColor(R.color.camera_bg));
		progressPaint.setColor(getResources().getColor(R.color.camera_progress));
		progressPaint.setStyle(Paint.Style.FILL);
		cursorPaint.setColor(getResources().getColor(R.color.white));
		cursorPaint.setStyle(Paint.Style.FILL);
		splitPaint.setColor(getResources().getColor(R.color.camera_progress_split));
		splitPaint.setStyle(Paint.Style.FILL);
		deletePaint.setColor(getResources().getColor(R.color.red));
		deletePaint.setStyle(Paint.Style.FILL);
		thresholdPaint.setColor(getResources().getColor(R.color.camera_progress_three));
		thresholdPaint.setStyle(Paint.Style.FILL);
		overflowPaint.setColor(getResources().getColor(R.color.camera_progress_overflow));
		overflowPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Uses the measured size, so the bar scales to whatever width layout gave it.
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// 下一个粒子宽度开始坐标
		int x = 0, currentDuration = 0;
		// Without data or parts, only the threshold marker and the cursor are drawn, at x = 0.
		if (mediaObject != null && mediaObject.getMediaParts() != null) {
			int duration;
			Iterator<MediaObject.MediaPart> iterator = mediaObject.getMediaParts().iterator();
			boolean hasPart = iterator.hasNext();
			MediaObject.MediaPart part;
			int ms = maxDuration;
			int currentRecordedDuration = mediaObject.getDuration();

			// 录制已经超过最大值
			boolean overflow = currentRecordedDuration > maxDuration;
			// Once the recorded total passes maxDuration, the scale switches to that total so
			// every part still fits in the width.
			duration = overflow ? currentRecordedDuration : ms;
			while (hasPart) {
				part = iterator.next();
				// 片段的时长
				int partDuration = part.getDuration();
				// 当前最新开始坐标
				int nextX = x + (int) (partDuration * 1f / duration * width);
				// Parts marked remove are drawn in the delete colour instead of the normal fill.
				if (part.remove) {
					canvas.drawRect(x, 0, nextX, height, deletePaint);
				} else if (overflow) {
					// In overflow mode, the part is drawn in the progress colour up to the
					// maxDuration point and in the overflow colour beyond it. Example: maxDuration
					// 30000, total 36000, width 600, a 10000 ms part at currentDuration 24000 from
					// x = 400 gives maxX = 400 + 100 = 500 and nextX = 500 + (int)66.7 = 566.
					int maxX = x + (int) ((maxDuration - currentDuration) * 1f / duration * width);
					canvas.drawRect(x, 0, maxX, height, progressPaint);
					nextX = maxX + (int) ((partDuration - (maxDuration - currentDuration)) * 1f / duration * width);
					canvas.drawRect(maxX, 0, nextX, height, overflowPaint);
				} else {
					canvas.drawRect(x, 0, nextX, height, progressPaint);
				}
				hasPart = iterator.hasNext();
				// 还有下一个片段则绘制片段的结束位置
				if (hasPart) {
					// The split line covers the last splitWidth pixels inside the part, and none
					// is drawn after the last part.
					canvas.drawRect(nextX - splitWidth, 0, nextX, height, splitPaint);
				}
				// x and currentDuration carry running totals into the next part and into the
				// marker and cursor code below.
				currentDuration += partDuration;
				x = nextX;
			}
		}
		// 绘制3s分界线
		if (currentDuration < MediaRecorderActivity.MIN_DURATION) {
			// The marker sits at MIN_DURATION on the maxDuration scale, for example 3000/30000 of
			// 600 px = 60 px, and is hidden once 3000 ms are recorded.
			int temp = (int) (MediaRecorderActivity.MIN_DURATION * 1f / maxDuration * width);
			canvas.drawRect(temp, 0, temp + splitWidth, height, thresholdPaint);
		}

		// 绘制当前跟新位置游标
		if (cursorVisible) {
			// 确保游标在控件内显示
			if (x + 8 >= width) {
				// Keeps the 8 px cursor inside the view: at width 600 and x = 595, it is drawn
				// from 592.
				x = width - 8;
			}
			// 绘制游标
			canvas.drawRect(x, 0, x + 8, height, cursorPaint);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		detached = false;
		// Starts the blink loop, which reschedules itself until onDetachedFromWindow sets
		// detached.
		handler.sendEmptyMessage(MSG_BLINK);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
		// Drops any pending blink so no repaint stays queued for a detached view.
		handler.removeMessages(MSG_BLINK);
	}

	/**
	 * mediaObject must not be null. maxDuration comes from getMaxDuration() and sets the bar scale.
	 */
	public void setData(MediaObject mediaObject) {
		this.mediaObject = mediaObject;
		maxDuration = mediaObject.getMaxDuration();
		invalidate();
	}

	public void start() {
		// Only ProgressHandler reads this flag, in its MSG_REFRESH case.
		running = true;
	}

	public void stop() {
		running = false;
	}
}
