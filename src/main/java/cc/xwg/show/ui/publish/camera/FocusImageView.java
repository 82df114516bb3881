package cc.xwg.show.ui.publish.camera;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import cc.xwg.show.R;

/**
 * Focus ring shown where the user tapped: it shrinks in while the camera focuses, turns green or
 * red with the result and hides shortly after.
 */
public class FocusImageView extends ImageView {

    /**
     * A single instance, so that removeCallbacks can cancel whichever hide is pending.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    /**
     * Centres the ring on point, which is in the parent's coordinates.
     */
    public void startFocus(Point point) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only margin-based layout params can move the ring; with other params it stays where the
        // layout placed it.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            // Centring needs a fixed layout width and height; WRAP_CONTENT or MATCH_PARENT are
            // negative constants and would shift the ring.
            margins.leftMargin = point.x - params.width / 2;
            margins.topMargin = point.y - params.height / 2;
            setLayoutParams(margins);
        }
        setImageResource(R.drawable.publish_focus_focusing);
        setVisibility(View.VISIBLE);
        // Shrinks from 1.5x to full size around its own centre in 300 ms.
        ScaleAnimation animation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        startAnimation(animation);
        // Hidden anyway if no focus result comes.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 3500);
    }

    public void onFocusSuccess() {
        setImageResource(R.drawable.publish_focus_success);
        // Replaces the 3.5 s fallback hide with a 1 s hide.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 1000);
    }

    public void onFocusFailed() {
        // Same timing as a success, so a failed focus also hides after one second.
        setImageResource(R.drawable.publish_focus_failed);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 1000);
    }
}
