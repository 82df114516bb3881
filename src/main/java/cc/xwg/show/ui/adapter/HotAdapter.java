/*
 * Binds HotBean entries to single-text rows showing each entry's content, and reuses rows through
 * a holder in the view tag. setHots only swaps the reference, so the rows change once
 * notifyDataSetChanged is called.
 */
package cc.xwg.show.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.HotBean;

import java.util.List;

public class HotAdapter extends BaseAdapter {

	List<HotBean> hots;
	Context context;

	@Override
	public Object getItem(int position) {
		return getHot(position);
	}

	public HotAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setHots(List<HotBean> hots) {
		this.hots = hots;
	}

	@Override
	public int getCount() {
		return hots != null && hots.size() > 0 ? hots.size() : 0;
	}

	public HotBean getHot(int position) {
		// Returns null for a null or empty list; a position past the end throws from List.get.
		return hots != null && hots.size() > 0 ? hots.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HotViewHolder holder = null;

		if (convertView == null) {

			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_hot_list, null);

			holder = new HotViewHolder();
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (HotViewHolder) convertView.getTag();
		}

		// The list is read without a check, relying on getCount returning 0 when it is null so
		// that no row is requested.
		holder.contentView.setText(hots.get(position).content);

		return convertView;
	}

	static class HotViewHolder {
		TextView contentView;
	}
}
