/*
 * Binds ReplyBean entries to single-text rows showing each reply's content, and reuses rows
 * through a holder in the view tag. setReplies only swaps the reference, so the rows change once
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
import cc.xwg.show.bean.ReplyBean;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {

	List<ReplyBean> replies;
	Context context;

	@Override
	public Object getItem(int position) {
		return getReply(position);
	}

	public ReplyAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setReplies(List<ReplyBean> replies) {
		this.replies = replies;
	}

	@Override
	public int getCount() {
		return replies != null && replies.size() > 0 ? replies.size() : 0;
	}

	public ReplyBean getReply(int position) {
		// Returns null for a null or empty list; a position past the end throws from List.get.
		return replies != null && replies.size() > 0 ? replies.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ReplyViewHolder holder = null;

		if (convertView == null) {

			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_kidstime_reply, null);

			holder = new ReplyViewHolder();
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ReplyViewHolder) convertView.getTag();
		}

		// The list is read without a check, relying on getCount returning 0 when it is null so
		// that no row is requested.
		holder.contentView.setText(replies.get(position).content);

		return convertView;
	}

	static class ReplyViewHolder {
		TextView contentView;
	}
}
