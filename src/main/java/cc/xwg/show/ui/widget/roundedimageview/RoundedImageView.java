/*
 * Clips the image to a rounded rectangle with a 6 dp radius over the whole view, then strokes a 2
 * dp border along the same shape on top of it.
 */
package cc.xwg.show.ui.widget.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with rounded corners and a border drawn in the colour given to setBorderColor (transparent = none).
 */
public class RoundedImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        radius = 6 * d;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * d);
        // Transparent at first, so the stroke is drawn but cannot be seen until a colour is set.
        borderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        // The clip is scoped by save and restore, so the border drawn afterwards is not clipped.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        float half = borderPaint.getStrokeWidth() / 2;
        // Insets by half the stroke width so the whole stroke lies inside the view; e.g. a 4 px
        // stroke sits on a rectangle 2 px in from each edge.
        rect.inset(half, half);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
    }
}
