/*
 * Builds one equal-width TextView per page in buildTabs and keeps their look in step with the
 * pager through updateTabs, which runs on each page selection, on highlight changes and after
 * building. updateTabs records selectedIndex, recolours each tab, swaps its icon and scrolls the
 * strip to centre the chosen tab; dispatchDraw then paints the underline under that index.
 * setViewPager has to come first, since it installs the page listener and creates the tabs.
 */
package cc.xwg.show.ui.widget.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.ui.adapter.TabIconProvider;
import cc.xwg.show.ui.callback.PositionCallback;

/**
 * Horizontal tab strip for a ViewPager. Titles come from the adapter's getPageTitle, icons from TabIconProvider when
 * the adapter implements it (0 = no icon). Tapping a tab shows its page; page changes are reported to the
 * PositionCallback. With highlight on, the selected tab has the title colour, its selected icon and an underline.
 */
public class TabPageIndicator extends HorizontalScrollView {

    private final LinearLayout tabLayout;
    private final Paint linePaint = new Paint();
    private ViewPager viewPager;
    private PositionCallback callback;
    private boolean highlight;
    private int selectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to at least the strip's width, so the weighted tabs share the
        // space when they fit.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        linePaint.setColor(getResources().getColor(R.color.title_color));
    }

    /**
     * Binds the strip to the pager and builds the tabs.
     * @param callback told the position of every newly selected page
     * @param highlight whether the selected tab is shown highlighted
     */
    public void setViewPager(ViewPager pager, PositionCallback callback, boolean highlight) {
        this.viewPager = pager;
        this.callback = callback;
        this.highlight = highlight;
        // Replaces any page-change listener already set on the pager.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
                // A null callback is allowed; only the tab update happens then.
                if (TabPageIndicator.this.callback != null) {
                    TabPageIndicator.this.callback.onPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        buildTabs();
    }

    /** Turns the selected-tab highlight on or off and re-marks the pager's current tab. */
    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
        // Without a pager, tab 0 is treated as current.
        updateTabs(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    private void buildTabs() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gives an empty strip.
        int count = adapter == null ? 0 : adapter.getCount();
        float d = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            tab.setText(adapter.getPageTitle(i));
            tab.setCompoundDrawablePadding((int) (4 * d));
            tab.setPadding((int) (16 * d), 0, (int) (16 * d), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changing the page fires onPageSelected, which updates the tabs and informs
                    // the callback.
                    viewPager.setCurrentItem(index);
                }
            });
            // Zero width with weight 1 splits the row evenly among the tabs.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the pager's current page without informing the callback.
        updateTabs(viewPager.getCurrentItem());
        requestLayout();
    }

    private void updateTabs(int position) {
        selectedIndex = position;
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            // With highlight off no tab counts as selected, so every tab gets the plain colour and
            // its normal icon.
            boolean selected = highlight && i == position;
            tab.setTextColor(selected ? getResources().getColor(R.color.title_color) : 0xff82858b);
            int icon = 0;
            // The index is checked against the provider's own count, so tabs past it get icon 0,
            // which clears the drawable.
            if (adapter instanceof TabIconProvider && i < ((TabIconProvider) adapter).getCount()) {
                TabIconProvider provider = (TabIconProvider) adapter;
                icon = selected ? provider.getSelectedIconRes(i) : provider.getIconRes(i);
            }
            tab.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
        View selectedTab = tabLayout.getChildAt(position);
        if (selectedTab != null) {
            // Scroll x that centres the tab; e.g. a tab at 400 px, 120 px wide, in a 360 px strip
            // gives 400 - 120 = 280, and the scroll view clamps values past either end.
            smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The underline is drawn after the children so it lies on top of them, 3 dp tall along the
        // bottom, from the selected tab's left edge to its right edge.
        View selectedTab = highlight ? tabLayout.getChildAt(selectedIndex) : null;
        if (selectedTab != null) {
            float lineHeight = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(selectedTab.getLeft(), getHeight() - lineHeight, selectedTab.getRight(), getHeight(),
                    linePaint);
        }
    }
}
