/*
 * Binds NoticeBean entries to rows with the source's avatar, text, a time from
 * DateUtils.formatSmartTime, and a thumbnail of the notice object's first media. For a non-null
 * notice, each view is set on every bind so a recycled row carries nothing over. Each bound row
 * also gets a fresh NoticeClickListener for its notice. setData only swaps the reference; a null
 * or empty list gives no rows.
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
import cc.xwg.show.bean.NoticeBean;
import cc.xwg.show.util.DateUtils;
import cc.xwg.show.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NoticeListAdapter extends BaseAdapter {

	List<NoticeBean> notices;
	Context context;

	@Override
	public Object getItem(int position) {
		return getNotice(position);
	}

	public NoticeListAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setData(List<NoticeBean> notices) {
		this.notices = notices;
	}

	@Override
	public int getCount() {
		return notices != null && notices.size() > 0 ? notices.size() : 0;
	}

	public NoticeBean getNotice(int position) {
		return notices != null && notices.size() > 0 ? notices.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		NoticeViewHolder holder = null;

		if (convertView == null) {

			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_notice_list, null);

			holder = new NoticeViewHolder();
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.faceView = (ImageView) convertView
					.findViewById(R.id.faceimg);
			holder.commentImageView = (ImageView) convertView
					.findViewById(R.id.comment_img);
			convertView.setTag(holder);
		} else {
			holder = (NoticeViewHolder) convertView.getTag();
		}

		if (notices != null && notices.size() > 0) {

			NoticeBean noticeBean = notices.get(position);
			if (noticeBean != null) {
				holder.contentView.setText(noticeBean.content);

				// The default avatar first, so a recycled row never keeps another source's face.
				ImageLoader.getInstance().cancelDisplayTask(holder.faceView);
				holder.faceView.setImageResource(R.drawable.loging_avatar_default);
				// The avatar loads only for a source with a non-blank face URL; otherwise the
				// default avatar set above stays.
				if (noticeBean.source != null) {
					if (!StringUtils.isBlank(noticeBean.source.faceimg)) {
						ImageLoader.getInstance().displayImage(
								noticeBean.source.faceimg, holder.faceView);
					}
				}
				if (!StringUtils.isBlank(noticeBean.content)) {
					holder.nameView.setText(noticeBean.content);
				} else {
					holder.nameView.setText("");
				}

				// A pubtime of 0 or less clears the time text instead of formatting it.
				if (noticeBean.pubtime > 0) {
					holder.contentView.setText(DateUtils
							.formatSmartTime(noticeBean.pubtime));
				} else {
					holder.contentView.setText("");
				}

				// The thumbnail is hidden by default and shown only after a load has started for a
				// non-blank first media URL.
				holder.commentImageView.setVisibility(View.GONE);

				if (noticeBean.object != null) {
					if (noticeBean.object.medias != null
							&& noticeBean.object.medias.size() > 0) {
						if (!StringUtils
								.isBlank(noticeBean.object.medias.get(0))) {
							// If displayImage throws, the visibility line is skipped and the
							// thumbnail stays hidden.
							try {
								ImageLoader
										.getInstance().displayImage(
												noticeBean.object.medias.get(0),
												holder.commentImageView);
								holder.commentImageView
										.setVisibility(View.VISIBLE);
							} catch (Exception ex) {

							}
						}
					}
				}
			}

			// Attached whenever the list has entries, even when the entry is null. It is replaced
			// on every bind, so a recycled row clicks through to its current notice.
			convertView.setOnClickListener(new NoticeClickListener(this,
					noticeBean));
		}

		return convertView;
	}

	static class NoticeViewHolder {
		TextView contentView;
		TextView nameView;
		ImageView faceView;
		ImageView commentImageView;
	}
}
