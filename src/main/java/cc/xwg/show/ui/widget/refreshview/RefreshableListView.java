package cc.xwg.show.ui.widget.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Base of the pull-to-refresh list; holds the RefreshListener contract. The list screens implement either the
 * pull callbacks (onPullDown/onPullUp) or the refresh lifecycle (onRefreshStart/onRefreshComplete), so all but
 * onRefresh are no-op defaults.
 */
public class RefreshableListView extends ListView {

    /**
     * For one pull the calls come in this order: onPullDown, onPullUp, then, if released past the
     * threshold, onRefreshStart, onRefresh, and later onRefreshComplete.
     */
    public interface RefreshListener {
        /** A pull-down gesture at the top of the list has begun. */
        default void onPullDown() {
        }

        /** The finger was lifted after a pull-down. */
        default void onPullUp() {
        }

        /** Load the data again; the list leaves its refreshing state when the adapter's data changes. */
        void onRefresh();

        /** Called right before onRefresh. */
        default void onRefreshStart() {
        }

        /** Called when the refreshing state ends. */
        default void onRefreshComplete() {
        }
    }

    public RefreshableListView(Context context) {
        super(context);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
