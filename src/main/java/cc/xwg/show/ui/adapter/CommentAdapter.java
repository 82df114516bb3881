/*
 * Binds a list of CommentBean objects to rows showing the author's avatar, name, comment text and
 * a time string from DateUtils.formatSmartTime. setData only replaces the list reference, so the
 * rows change once notifyDataSetChanged is called. getCount and getComment treat a null or empty
 * list as having no rows. getView inflates a row once and then rebinds recycled rows through a
 * CommentViewHolder kept in the row's tag.
 */
package cc.xwg.show.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.CommentBean;
import cc.xwg.show.util.DateUtils;
import cc.xwg.show.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	List<CommentBean> comments;
	Context context;

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	public CommentAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setData(List<CommentBean> comments) {
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0, so the list view never asks getView for a
		// row.
		return comments != null && comments.size() > 0 ? comments.size() : 0;
	}

	public CommentBean getComment(int position) {
		// Returns null for a null or empty list; a position past the end still throws from
		// List.get.
		return comments != null && comments.size() > 0 ? comments.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CommentViewHolder holder = null;

		if (convertView == null) {

			// Reached only for a new row; a recycled row skips inflation and the findViewById
			// lookups.
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_kidstime_comments, null);

			holder = new CommentViewHolder();
			holder.headView = (ImageView) convertView
					.findViewById(R.id.headView);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.kidstime);
			holder.repliesView = (ListView) convertView
					.findViewById(R.id.listview_reply);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		if (comments != null && comments.size() > 0) {

			CommentBean comment = comments.get(position);
			if (comment != null) {

				holder.contentView.setText(comment.content);
				holder.nameView.setText(comment.username);
				
				holder.timeView.setText(DateUtils
						.formatSmartTime(comment.pubtime));

				// A blank face URL shows the default avatar, so a recycled row never keeps the
				// previous user's.
				if (!StringUtils.isBlank(comment.userfaceimg)) {
					ImageLoader.getInstance().displayImage(comment.userfaceimg,
							holder.headView);
				} else {
					ImageLoader.getInstance().cancelDisplayTask(holder.headView);
					holder.headView.setImageResource(R.drawable.loging_avatar_default);
				}
			}
		}

		return convertView;
	}

	/**
	 * Holds the child views that are found once per inflated row.
	 */
	static class CommentViewHolder {
		ImageView headView;
		TextView contentView;
		TextView nameView;
		TextView timeView;
		ListView repliesView;
	}
}
