/*
 * Binds a list of children to recycled rows that show an avatar, a name, a section letter and one
 * of two buttons chosen by the child's focus flag. getView fills a cached holder, loads the avatar
 * through the image loader and attaches new click listeners. Those listeners read the adapter's
 * listener fields, keyword and selectMode at tap time. A row shows a letter only when its first
 * pinyin character differs from the previous row's, so the list must be sorted by pinyin for each
 * letter to appear once. selectMode is fixed at construction and hides all letters.
 */
package cc.xwg.show.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.ui.widget.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ChildAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private ArrayList<Child> children;
	/**
	 * Sent to the action listener only in select mode; setKeyword does not redraw, and taps read
	 * whatever value is current.
	 */
	String keyword;
	/**
	 * Changes the focused button's background, hides letters and top dividers, adds the keyword to
	 * action callbacks and blocks focus-button callbacks.
	 */
	boolean selectMode = false;
	/**
	 * Package-private so the click listener classes can read them; a null listener means taps are
	 * dropped.
	 */
	OnChildActionListener onChildActionListener = null;
	OnChildClickListener onChildClickListener = null;

	@Override
	public Object getItem(int position) {
		return getChild(position);
	}



	public ChildAdapter(Context context, ArrayList<Child> children,
			boolean selectMode) {
		initImageLoader(context);
		this.inflater = LayoutInflater.from(context);
		this.children = children;
		this.selectMode = selectMode;
	}

	public ChildAdapter(Context context, ArrayList<Child> children) {
		this(context, children, false);
	}

	/**
	 * The default avatar covers empty urls, loading and failures, and resetViewBeforeLoading
	 * clears a recycled view so the previous row's avatar is not shown while the new one loads.
	 */
	private void initImageLoader(Context context) {

		imageLoader = ImageLoader.getInstance();

		displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.loging_avatar_default)
		.showImageOnLoading(R.drawable.loging_avatar_default)
		.showImageOnFail(R.drawable.loging_avatar_default).cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
				.build();
	}

	/**
	 * Keeps the given reference rather than a copy; null gives an empty list because getCount
	 * returns 0.
	 */
	public void setChildren(ArrayList<Child> children) {
		this.children = children;
		notifyDataSetChanged();
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return children == null ? 0 : children.size();
	}

	/**
	 * Returns null for a null or empty list; on a non-empty list an out-of-range position still
	 * throws from ArrayList.get.
	 */
	public Child getChild(int position) {
		if (children != null && children.size() > 0) {
			return children.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Child child = getChild(position);

		ChildViewHolder holder;
		// Only a new row inflates the layout and caches its subviews in a holder kept as the
		// view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_focus, null);
			holder = new ChildViewHolder();
			holder.letterView = (TextView) convertView
					.findViewById(R.id.tv_letter);
			holder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.riv_Icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.focusButton = (TextView) convertView
					.findViewById(R.id.tv_focus);
			holder.hasFocusButton = (TextView) convertView
					.findViewById(R.id.tv_hasFocus);
			holder.divider1 = convertView.findViewById(R.id.divide1);
			holder.divider2 = convertView.findViewById(R.id.divide2);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// The last row hides its bottom divider.
		if (position == children.size() - 1) {
			holder.divider2.setVisibility(View.INVISIBLE);
		} else {
			holder.divider2.setVisibility(View.VISIBLE);
		}

		// A focus of 1 shows the already-followed button; any other value, including 0, shows the
		// focus button.
		if (child.getFocus() == 1) {
			holder.hasFocusButton.setVisibility(View.VISIBLE);
			holder.focusButton.setVisibility(View.INVISIBLE);
			if (selectMode) {
				holder.hasFocusButton
						.setBackgroundResource(R.drawable.shap_all_circle_black);
			} else {
				holder.hasFocusButton
						.setBackgroundResource(R.drawable.shap_all_circle_black_selector);
			}
		} else {
			holder.hasFocusButton.setVisibility(View.INVISIBLE);
			holder.focusButton.setVisibility(View.VISIBLE);
		}

		// The url is stored as a tag on the avatar view; with no url the default avatar replaces
		// the recycled view's image.
		if (!TextUtils.isEmpty(child.getFaceimg())) {
			holder.avatarView.setTag(child.getFaceimg());
			imageLoader.displayImage(child.getFaceimg(),
					holder.avatarView, displayOptions);
		} else {
			imageLoader.cancelDisplayTask(holder.avatarView);
			holder.avatarView.setImageResource(R.drawable.loging_avatar_default);
		}

		if (!TextUtils.isEmpty(child.getPinyin())) {
			holder.letterView.setText(child.getPinyin().toUpperCase()
					.substring(0, 1));
		}
		holder.nameView.setText(child.getName());

		if (selectMode) {
			holder.letterView.setVisibility(View.GONE);
			holder.divider1.setVisibility(View.GONE);
		} else {
			// After the first row, e.g. pinyin li, liu, ma show L, nothing, M. The raw first
			// characters are compared, so "a" and "A" count as different sections.
			if (position > 0) {
				String previousSection = getSectionName(position - 1);
				String currentSection = getSectionName(position);
				if (previousSection.equals(currentSection)) {
					holder.letterView.setVisibility(View.GONE);
					holder.divider1.setVisibility(View.GONE);
				} else {
					holder.letterView.setVisibility(View.VISIBLE);
					holder.divider1.setVisibility(View.VISIBLE);
				}
			} else {
				holder.letterView.setVisibility(View.VISIBLE);
				holder.divider1.setVisibility(View.VISIBLE);
			}
		}

		// Rebuilt on every bind so a recycled row reports its current position and child, not
		// those of the row it showed before.
		holder.focusButton
				.setOnClickListener(new ChildActionClickListener(this, position, child));

		holder.hasFocusButton
				.setOnClickListener(new ChildFocusClickListener(this, position, child));

		return convertView;
	}

	/**
	 * Returns the first index whose pinyin's first character code equals section. It returns -1 on
	 * no match, on an empty list, or when an exception such as an empty pinyin stops the scan. The
	 * match is case-sensitive, so 'L' (76) does not match "li".
	 */
	public int getPositionForSection(int section) {
		try {
			if (children != null && children.size() > 0) {
				for (int i = 0; i < getCount(); i++) {
					String pinYin = children.get(i).getPinyin();
					if (pinYin.charAt(0) == section) {
						return i;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	// 获取字母索引
	public String getSectionName(int position) {
		Child child = getChild(position);
		return (child != null && !TextUtils.isEmpty(child.getPinyin())) ? child
				.getPinyin().substring(0, 1) : "";
	}

	class ChildViewHolder {
		CircleImageView avatarView;
		TextView nameView;
		TextView letterView;
		TextView focusButton;
		TextView hasFocusButton;
		View divider1;
		View divider2;
	}

	public interface OnChildClickListener {
		void onChildClick(View v, int position, Child child);

		void onChildClick(View v, int position, Child child, String keyword);
	}

	public interface OnChildActionListener {
		void onChildAction(View v, int position, Child child);

		void onChildAction(View v, int position, Child child, String keyword);
	}

	public void setOnChildActionListener(OnChildActionListener l) {
		this.onChildActionListener = l;
	}

	public void setOnChildClickListener(OnChildClickListener l) {
		this.onChildClickListener = l;
	}
}
