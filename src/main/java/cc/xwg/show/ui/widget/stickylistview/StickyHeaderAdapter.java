package cc.xwg.show.ui.widget.stickylistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter whose items are grouped under headers: consecutive items with the same header id share one header,
 * built from the group's first item.
 */
public interface StickyHeaderAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Items in a row with equal ids share one header; the id alone decides the grouping.
     */
    long getHeaderId(int position);
}
