/*
 * Serves fragments to a ViewPager and supplies each tab's title and its unselected and selected
 * icon ids through TabIconProvider. Titles and icons come from AppConstants arrays until setData
 * replaces them, together with the fragments.
 */
package cc.xwg.show.ui.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import cc.xwg.show.config.AppConstants;

import java.util.List;

public class MenuPagerAdapter extends FragmentStatePagerAdapter implements TabIconProvider {

	private List<Fragment> fragments;

	String[] titles = AppConstants.TIME_AXIS_TABS;
	int[] icons = AppConstants.UNSELECTED_ICONS;
	int[] selectedIcons = AppConstants.SELECTED_ICONS;
	FragmentTransaction fragmentTransaction;

	FragmentManager fragmentManager;

	@SuppressLint("CommitTransaction")
	public MenuPagerAdapter(FragmentManager fm) {
		super(fm);
		fragmentTransaction = fm.beginTransaction();
	}

	public void setData(List<Fragment> fragments, String[] titles,
			int[] iconRes, int[] selectedIconRes) {
		this.fragments = fragments;
		this.titles = titles;
		this.icons = iconRes;
		this.selectedIcons = selectedIconRes;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments != null ? fragments.get(position) : null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo wraps positions: with 4 titles, position 5 gives titles[1].
		return titles[position % titles.length];
	}

	@Override
	public int getIconRes(int position) {
		return icons[position];
	}

	@Override
	public int getSelectedIconRes(int position) {
		return selectedIcons[position];
	}

	@Override
	public int getCount() {
		// The page count is the title count, so the fragment list and both icon arrays need at
		// least that many entries.
		return titles.length;
	}

}
