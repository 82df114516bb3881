/*
 * When the adapter is a StickyHeaderAdapter, it is wrapped in HeaderGridAdapter, which turns the
 * items into a flat list of grid cells: empty cells to finish the current row, one header cell,
 * empty cells to finish the header's row, then the group's items. The grid sees only these cells,
 * with headers and empty cells disabled, and click positions are mapped back through itemAt. The
 * wrapper needs the column count to form rows, so onMeasure rebuilds it whenever the measured
 * count differs. Any other adapter is passed through as given.
 */
package cc.xwg.show.ui.widget.stickylistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that, for a StickyHeaderAdapter, starts each group (consecutive items with the same header id) with a
 * full-row header. The rows are padded with empty cells; item clicks report the wrapped adapter's position and id.
 * The headers scroll with the grid (they do not stick).
 */
public class StickyGridHeadersGridView extends GridView {

    /**
     * Present only while a StickyHeaderAdapter is set, null otherwise.
     */
    private HeaderGridAdapter wrapper;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrapper != null) {
            // Detaches the old wrapper from its adapter so that adapter's later changes stop
            // rebuilding it.
            wrapper.release();
            wrapper = null;
        }
        if (adapter instanceof StickyHeaderAdapter) {
            // The column count may not be known yet (auto-fit before measuring), so at least 1 is
            // used until onMeasure corrects it.
            wrapper = new HeaderGridAdapter((StickyHeaderAdapter) adapter, Math.max(1, getNumColumns()));
            super.setAdapter(wrapper);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a wrapper the event passes through unchanged; otherwise only item cells
                // report, using the wrapped adapter's position and id, and headers or empty cells
                // are ignored.
                if (wrapper == null) {
                    listener.onItemClick(parent, view, position, id);
                } else if (wrapper.itemAt(position) >= 0) {
                    int item = wrapper.itemAt(position);
                    listener.onItemClick(parent, view, item, wrapper.inner.getItemId(item));
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With numColumns="auto_fit" the column count is only known after measuring.
        if (wrapper != null && getNumColumns() > 0 && getNumColumns() != wrapper.columns) {
            // New cells for the new count change the number of grid positions, so the grid is
            // measured again.
            wrapper.columns = getNumColumns();
            wrapper.notifyDataSetChanged();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Cell holding a header; it measures itself (and its header) to the grid's full inner width. */
    private class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the grid's inner width instead of the column width offered, so the header
            // spans the whole row; the height is left to the content.
            int width = StickyGridHeadersGridView.this.getMeasuredWidth() - StickyGridHeadersGridView.this.getPaddingLeft()
                    - StickyGridHeadersGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    /** Empty cell; takes the height of the view before it in its row, since a grid row is as tall as its last cell. */
    private static class FillerCell extends View {
        View reference;

        FillerCell(Context context) {
            super(context);
            // Invisible, so it takes up space but draws nothing.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width follows the column, and height copies the reference view's last measured
            // height, or 0 when there is none.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), reference == null ? 0 : reference.getMeasuredHeight());
        }
    }

    private class HeaderGridAdapter extends BaseAdapter {
        final StickyHeaderAdapter inner;
        int columns;
        /** Per grid position: item index >= 0, HEADER_BASE - firstItemOfGroup for a header, FILLER for an empty cell. */
        private final List<Integer> cells = new ArrayList<Integer>();
        /**
         * Header cells hold -2 - firstItem, which is always below this value, so items, headers
         * and empty cells never collide.
         */
        private static final int FILLER = -1;
        /**
         * View returned for the latest item or header position, which the empty cells after it
         * copy their height from.
         */
        private View lastView;

        /**
         * Inner data changes rebuild the cells before the grid is told.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderGridAdapter(StickyHeaderAdapter inner, int columns) {
            this.inner = inner;
            this.columns = columns;
            inner.registerDataSetObserver(observer);
            buildCells();
        }

        void release() {
            inner.unregisterDataSetObserver(observer);
        }

        private void buildCells() {
            cells.clear();
            int count = inner.getCount();
            for (int i = 0; i < count; i++) {
                // A group starts at item 0 and wherever the header id differs from the previous
                // item's.
                if (i == 0 || inner.getHeaderId(i) != inner.getHeaderId(i - 1)) {
                    // E.g. with 3 columns and groups of 2 and 4 items the cells become H0 F F | 0
                    // 1 F | H2 F F | 2 3 4 | 5: this loop pads the row before a header, the next
                    // one pads the header's own row.
                    while (cells.size() % columns != 0) {
                        cells.add(FILLER);
                    }
                    // Encodes the group's first item so getView can fetch its header; e.g. item 5
                    // gives -7.
                    cells.add(-2 - i);
                    while (cells.size() % columns != 0) {
                        cells.add(FILLER);
                    }
                }
                cells.add(i);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // The cells must match the new data before the grid asks for the count.
            buildCells();
            super.notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetInvalidated() {
            buildCells();
            super.notifyDataSetInvalidated();
        }

        /** The wrapped adapter's item at this grid position, or -1 for a header or empty cell. */
        int itemAt(int position) {
            // Positions out of range are treated like headers and empty cells.
            return position >= 0 && position < cells.size() && cells.get(position) >= 0 ? cells.get(position) : -1;
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int item = itemAt(position);
            return item >= 0 ? inner.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = itemAt(position);
            return item >= 0 ? inner.getItemId(item) : -1;
        }

        @Override
        public int getViewTypeCount() {
            // Two extra types come after the inner adapter's own: one for headers, one for empty
            // cells.
            return inner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int cell = cells.get(position);
            if (cell == FILLER) {
                // Empty cells take the last type and headers the one before it, so recycled views
                // are only reused for the same kind of cell.
                return inner.getViewTypeCount() + 1;
            }
            return cell < 0 ? inner.getViewTypeCount() : inner.getItemViewType(cell);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Headers and empty cells are disabled, so not every position is enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = itemAt(position);
            return item >= 0 && inner.isEnabled(item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = cells.get(position);
            if (cell == FILLER) {
                FillerCell filler = convertView instanceof FillerCell ? (FillerCell) convertView : new FillerCell(parent.getContext());
                // Points at the view built most recently, and the layout request makes a reused
                // filler measure again against its new reference.
                filler.reference = lastView;
                filler.requestLayout();
                return filler;
            }
            View view;
            if (cell < 0) {
                HeaderCell header = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(parent.getContext());
                // The header view already in this cell is offered back to the inner adapter for
                // reuse.
                View old = header.getChildCount() > 0 ? header.getChildAt(0) : null;
                View headerView = inner.getHeaderView(-2 - cell, old, header);
                // Only a different view replaces the cell's content; a reused one stays attached.
                if (headerView != old) {
                    header.removeAllViews();
                    header.addView(headerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
                }
                view = header;
            } else {
                view = inner.getView(cell, convertView, parent);
            }
            // Remembered for the empty cells that follow.
            lastView = view;
            return view;
        }
    }
}
