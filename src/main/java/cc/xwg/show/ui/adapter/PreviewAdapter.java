/*
 * Pages a ViewPager through a fixed list of prebuilt views, giving each page its background by
 * position as the page is added.
 */
package cc.xwg.show.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cc.xwg.show.R;

import java.util.ArrayList;

public class PreviewAdapter extends PagerAdapter {

	Context context;
	ArrayList<View> pages;
	int[] backgrounds = { R.drawable.index_1, R.drawable.index_2, R.drawable.index_3 };

	public PreviewAdapter(Context context, ArrayList<View> pages) {
		super();
		this.context = context;
		this.pages = pages;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity tells which view belongs to an
		// item.
		return view == object;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// backgrounds holds three entries, so a fourth page would throw
		// ArrayIndexOutOfBoundsException here.
		pages.get(position).setBackgroundResource(backgrounds[position]);
		((ViewPager) container).addView(pages.get(position));
		return pages.get(position);
	}

}
