/*
 * Builds one child per adapter item in rebuild, measures each at its own width, and in onLayout
 * places them side by side, shifted left by scrollOffset, the scroll state the other methods
 * share. Drags move the children directly through scrollTo. Flings run the Scroller, which
 * computeScroll polls on each frame, and both paths clamp the offset to maxScroll. setSelection
 * only records a pending position, and the next layout turns it into an offset. Each touch goes to
 * the children first and then to the gesture detector, whose confirmed taps become item clicks.
 */
package cc.xwg.show.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list: lays out all the adapter's views in a row, scrolls them by drag and fling, and reports a tap on
 * an item to the OnItemClickListener. Meant for short lists (every item is a child).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the content is shifted left; onLayout and scrollTo keep it within 0..maxScroll().
     */
    private int scrollOffset;
    /**
     * Item position waiting for the next onLayout; -1 means none.
     */
    private int pendingSelection = -1;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Rect hitRect = new Rect();

    /**
     * Any data change or invalidation rebuilds all children from the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so a new touch takes over the position at once.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so adding it scrolls toward
                // later items; e.g. offset 100 with a 15 px leftward drag gives 115.
                scrollTo(scrollOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling (negative velocityX) must raise
                // the offset, and the fling is bounded to 0..maxScroll().
                scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Hit rects are in this view's coordinates, like the event, and the child index
                // equals the adapter position because every item is a child.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(hitRect);
                    if (hitRect.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Resets scrolling so a new data set starts at the first item.
        scrollOffset = 0;
        rebuild();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so that the item at position is at the left edge (as far as the list can scroll). */
    @Override
    public void setSelection(int position) {
        // Child widths are known only after measuring, so the offset is worked out later, in
        // onLayout.
        pendingSelection = position;
        requestLayout();
    }

    private void rebuild() {
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Old children are offered back by index as convert views, so item i can reuse the
            // view that held position i before.
            View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Items without params get their own width and the full list height.
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // Adds the child without starting a layout pass for each one; a single layout is
            // requested after the loop.
            addViewInLayout(child, -1, lp, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int vPad = getPaddingTop() + getPaddingBottom();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed width is kept; any other width lets the child choose freely.
            int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // When the list's own height is unconstrained, the children's is too; otherwise they
            // follow the parent's spec minus the vertical padding.
            int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : ViewGroup.getChildMeasureSpec(heightMeasureSpec, vPad, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Width comes from the parent's spec, and height wraps the tallest child plus padding.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(maxHeight + vPad, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (pendingSelection >= 0) {
            int offset = 0;
            // Sums the widths of the items before the target; e.g. widths 80, 80 and 100 with
            // selection 2 give an offset of 160, which is then clamped.
            for (int i = 0; i < pendingSelection && i < getChildCount(); i++) {
                offset += getChildAt(i).getMeasuredWidth();
            }
            scrollOffset = offset;
            pendingSelection = -1;
        }
        // Clamping here also pulls the offset back when the data shrinks or the view gets wider.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        int left = getPaddingLeft() - scrollOffset;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    private int maxScroll() {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // Total content width minus the visible inner width; e.g. 500 px of items in a 320 px view
        // with 10 px padding on each side gives 200, and the result is 0 when everything fits.
        return Math.max(0, total - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private void scrollTo(int offset) {
        offset = Math.max(0, Math.min(offset, maxScroll()));
        if (offset != scrollOffset) {
            // Children are shifted in place instead of laid out again; e.g. going from 100 to 115
            // moves every child 15 px left.
            int dx = scrollOffset - offset;
            scrollOffset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(dx);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // While the fling runs, each frame moves to the scroller's position and asks for one more
        // frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children see the event first and the detector sees it too, so a drag scrolls even
        // over a child that handles its own clicks.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }
}
