/*
 * Asks for 52 by 30 dp unless the parent's spec overrides it, and paints a pill-shaped track with
 * a white knob at the end that matches the checked state.
 */
package cc.xwg.show.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Simple drawn on/off switch; a click toggles it (CompoundButton), which reports through OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws so the track colour and knob position follow the new state.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // Half the height serves as the corner radius and as the distance from each end to the
        // knob's centre.
        float r = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(isChecked() ? 0xff4cd964 : 0xffcccccc);
        canvas.drawRoundRect(rect, r, r, paint);
        // The knob is inset so a ring of track colour shows around it; e.g. a height of 30 px
        // gives r 15, inset 2 and a knob radius of 13.
        float inset = h / 15f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(isChecked() ? w - r : r, r, r - inset, paint);
    }
}
