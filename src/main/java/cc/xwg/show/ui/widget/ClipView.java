package cc.xwg.show.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Crop overlay for ImageCutOut: darkens everything but a clear square frame whose side is half the view height,
 * centred horizontally and starting a quarter of the height from the top (the geometry ImageCutOut crops).
 */
public class ClipView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 0xaa (170 of 255) darkens about two thirds.
        maskPaint.setColor(0xaa000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        int size = h / 2;
        // For a 1080x1920 view: size 960, left 60, top 480, right 1020, bottom 1440.
        int left = (w - size) / 2, top = h / 4;
        int right = left + size, bottom = top + size;
        // Four strips around the frame, so the square itself is never darkened; top and bottom
        // span the full width and the sides fill between them.
        canvas.drawRect(0, 0, w, top, maskPaint);
        canvas.drawRect(0, bottom, w, h, maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, w, bottom, maskPaint);
        canvas.drawRect(left, top, right, bottom, framePaint);
    }
}
