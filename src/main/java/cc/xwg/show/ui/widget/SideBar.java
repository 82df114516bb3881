/*
 * Draws the letters in equal vertical cells and maps the y position of a touch to a cell index.
 * While the finger is down, each move into a new cell updates chosen, notifies the listener once
 * for that letter and shows the letter in the overlay text. Lifting or cancelling clears the
 * selection, the background and the overlay.
 */
package cc.xwg.show.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A-Z (and '#') index bar. Touching or sliding over a letter reports it to the LetterChangeListener and shows it
 * in the overlay TextView until the finger is lifted.
 */
public class SideBar extends View {

    public interface LetterChangeListener {
        void scrollToLetter(String letter);
    }

    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LetterChangeListener listener;
    private TextView textView;
    /**
     * Index of the letter under the finger, or -1 when nothing is touched.
     */
    private int chosen = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(LetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        // The inner height is split evenly among the 27 entries.
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        // Text fills 80% of a cell but is capped at 14 scaled pixels, so a tall bar keeps a normal
        // size.
        paint.setTextSize(Math.min(cell * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? 0xffff5a8c : 0xff666666);
            paint.setFakeBoldText(i == chosen);
            // Centres each glyph in its cell: ascent is negative, so subtracting half of ascent
            // plus descent moves the baseline down to the middle.
            float y = getPaddingTop() + cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(LETTERS[i], w / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        // E.g. with 540 px of inner height each cell is 20 px, so y 65 below the top padding gives
        // index 3 (D); touches above or below the letters are clamped to the first or last one.
        int index = (int) ((event.getY() - getPaddingTop()) / cell);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            chosen = -1;
            setBackgroundColor(Color.TRANSPARENT);
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
            invalidate();
            break;
        default:
            setBackgroundColor(0x22000000);
            // Only a change of cell notifies, so sliding within one letter does not repeat the
            // callback.
            if (index != chosen) {
                chosen = index;
                if (listener != null) {
                    listener.scrollToLetter(LETTERS[index]);
                }
                if (textView != null) {
                    textView.setText(LETTERS[index]);
                    textView.setVisibility(View.VISIBLE);
                }
                invalidate();
            }
            break;
        }
        // Consumes every event so the rest of the gesture keeps coming here.
        return true;
    }
}
