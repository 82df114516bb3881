/*
 * Image view that draws a translucent black rectangle over its whole area while the dark flag is
 * set. It forces itself square by using its measured width as its height.
 */
package cc.xwg.show.ui.publish.album;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带选中状态显示遮罩的ImageView
 *
 */
public class DarkImageView extends ImageView {

	private boolean dark = false;

	private Rect rect = new Rect();

	private Paint paint = new Paint();

	public DarkImageView(Context context) {
		super(context);
		initPaint(context);
	}

	private void initPaint(Context context) {
		paint.setColor(Color.BLACK);
		// Alpha 150 out of 255 makes the overlay about 59% opaque black.
		paint.setAlpha(150);
	}

	public DarkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public DarkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas) {
		// The overlay is painted after the image, so it sits on top of it.
		super.draw(canvas);
		if (dark) {
			rect.set(0, 0, getWidth(), getHeight());
			canvas.drawRect(rect, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height is replaced by the measured width, e.g. a 120px-wide cell measures 120x120
		// whatever height was offered.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}

	public boolean isDark() {
		return dark;
	}

	public void setDark(boolean dark) {
		this.dark = dark;
		// invalidate forces a redraw, so the overlay appears or disappears at once.
		invalidate();
	}
}
