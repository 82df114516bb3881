/*
 * Watches touches in dispatchTouchEvent before the list sees them: a downward drag past the touch
 * slop while the list is at its top becomes a pull that sizes the header to half the drag
 * distance. A release at or past the threshold enters the refreshing state and holds the header at
 * threshold height; any other end collapses it. The refreshing flag is shared with the data-set
 * observer attached in setAdapter, which clears it and collapses the header when the adapter
 * reports new data.
 */
package cc.xwg.show.ui.widget.refreshview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * List with pull-down refresh: pulling down at the top shows a small header ("下拉刷新", past the threshold
 * "松开刷新"); releasing past it shows "正在刷新...", calls onRefreshStart() and onRefresh(). The refreshing state
 * ends by itself when the adapter's data set changes (or is invalidated), then onRefreshComplete() is called.
 * The header is the list's first header view (getHeaderViewsCount() counts it).
 */
public class PullToRefreshListView extends RefreshableListView {

    private FrameLayout header;
    private TextView headerText;
    private RefreshListener refreshListener;
    private ListAdapter observedAdapter;
    /**
     * Header height (60 dp) at which a release starts a refresh, and the height the header keeps
     * while refreshing.
     */
    private int threshold;
    private int touchSlop;
    private float downY;
    /**
     * Where the pull began, so the slop distance before it does not count toward the header
     * height.
     */
    private float pullStartY;
    /**
     * Set from the start of a pull until the finger lifts; while it is set, moves never reach the
     * list.
     */
    private boolean pulling;
    private boolean refreshing;

    /**
     * Any data change ends a refresh; when no refresh is running the observer does nothing.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            finishRefreshing();
        }

        @Override
        public void onInvalidated() {
            finishRefreshing();
        }
    };

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new FrameLayout(context);
        headerText = new TextView(context);
        headerText.setTextColor(0xff666666);
        headerText.setTextSize(14);
        headerText.setGravity(Gravity.CENTER);
        header.addView(headerText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Starts at zero height so the header takes no space until pulled.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        setHeaderHeight(0);
        // Added as not selectable, so the list does not treat the header as a clickable item.
        addHeaderView(header, null, false);
    }

    public void setOnUpdateTask(RefreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Moves the observer from the previous adapter to the new one, so only the current adapter
        // can end a refresh.
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(observer);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        super.setAdapter(adapter);
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
        // The list measures a header of height 0 by its content, so the hidden header holds none.
        headerText.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    private boolean isAtTop() {
        // At the top means the first visible row is position 0 and has not scrolled above the top
        // padding; an empty list counts as at the top.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void startRefreshing() {
        refreshing = true;
        setHeaderHeight(threshold);
        headerText.setText("正在刷新...");
        if (refreshListener != null) {
            refreshListener.onRefreshStart();
            refreshListener.onRefresh();
        }
    }

    private void finishRefreshing() {
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
            if (refreshListener != null) {
                refreshListener.onRefreshComplete();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            pulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // A pull needs a downward move past the slop from the down point, the list at its top
            // and no refresh already running.
            if (!pulling && !refreshing && ev.getY() - downY > touchSlop && isAtTop()) {
                // Start pulling: cancel the list's own handling of this gesture (presses, scrolling).
                pulling = true;
                pullStartY = ev.getY();
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                if (refreshListener != null) {
                    refreshListener.onPullDown();
                }
            }
            if (pulling) {
                // Half the finger travel, so the header grows slower than the drag; e.g. 150 px
                // down gives a 75 px header, and dragging back above the start bottoms out at 0.
                int height = Math.max(0, (int) ((ev.getY() - pullStartY) / 2));
                setHeaderHeight(height);
                headerText.setText(height >= threshold ? "松开刷新" : "下拉刷新");
                // Consumed here, so the list does not scroll while the header grows.
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (pulling) {
                pulling = false;
                // A cancel never starts a refresh, even past the threshold.
                boolean release = (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
                        && header.getLayoutParams().height >= threshold;
                if (refreshListener != null) {
                    refreshListener.onPullUp();
                }
                if (release) {
                    startRefreshing();
                } else {
                    setHeaderHeight(0);
                }
                // The list already got a cancel when the pull began, so the end of the gesture is
                // held back from it.
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
