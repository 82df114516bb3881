/*
 * Lists children with a name and avatar, and marks the one whose ktid equals selectedKtid with a
 * visible check view. setChildren and setSelectedKtid only store their arguments, so a new
 * selection shows once notifyDataSetChanged is called. Rows are inflated once and rebound through
 * a holder kept in the view tag.
 */
package cc.xwg.show.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class KidsListAdapter extends BaseAdapter {

	List<Child> children;

	Context context;

	/**
	 * Starts at 0, so before a selection is set, only a child with ktid 0 would be marked.
	 */
	int selectedKtid = 0;

	@Override
	public Object getItem(int position) {
		return getChild(position);
	}

	public KidsListAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setChildren(List<Child> children, int selectedKtid) {
		this.children = children;
		this.selectedKtid = selectedKtid;
	}

	public void setSelectedKtid(int selectedKtid) {
		this.selectedKtid = selectedKtid;
	}

	@Override
	public int getCount() {
		return children != null && children.size() > 0 ? children.size() : 0;
	}

	public Child getChild(int position) {
		return children != null && children.size() > 0 ? children.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		KidsViewHolder holder = null;

		if (convertView == null) {

			// Inflated only for a new row; a recycled row takes its views from the holder in its
			// tag.
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_kids_list, null);

			holder = new KidsViewHolder();

			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.headView = (ImageView) convertView
					.findViewById(R.id.headView);
			holder.selectedView = (ImageView) convertView
					.findViewById(R.id.selected);
			convertView.setTag(holder);
		} else {
			holder = (KidsViewHolder) convertView.getTag();
		}

		if (children != null && children.size() > 0) {

			Child child = children.get(position);
			// A null child leaves the recycled row's earlier name, avatar and mark untouched.
			if (child != null) {
				holder.nameView.setText(child.getName());
				// A blank face URL shows the default avatar, not the one the recycled view showed.
				if (!StringUtils.isBlank(child.getFaceimg())) {
					ImageLoader.getInstance()
							.displayImage(child.getFaceimg(), holder.headView);
				} else {
					ImageLoader.getInstance().cancelDisplayTask(holder.headView);
					holder.headView.setImageResource(R.drawable.loging_avatar_default);
				}
				// With selectedKtid 5, only the row whose child has ktid 5 shows the check; the
				// GONE branch clears a mark left on a recycled row.
				if (selectedKtid == child.getKtid()) {
					holder.selectedView.setVisibility(View.VISIBLE);
				} else {
					holder.selectedView.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	static class KidsViewHolder {
		TextView nameView;
		ImageView headView;
		ImageView selectedView;
	}
}
