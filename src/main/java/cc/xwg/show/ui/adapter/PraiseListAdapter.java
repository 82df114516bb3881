/*
 * Binds PraiseBean entries to rows with the author's name, the praise text and an avatar, falling
 * back to the default avatar for a blank URL. setPraises only swaps the reference, so the rows
 * change once notifyDataSetChanged is called; a null or empty list gives no rows. Rows are
 * inflated once and rebound through a holder in the view tag.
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
import cc.xwg.show.bean.PraiseBean;
import cc.xwg.show.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PraiseListAdapter extends BaseAdapter {

	List<PraiseBean> praises;
	Context context;

	@Override
	public Object getItem(int position) {
		return getPraise(position);
	}

	public PraiseListAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setPraises(List<PraiseBean> praises) {
		this.praises = praises;
	}

	@Override
	public int getCount() {
		return praises != null && praises.size() > 0 ? praises.size() : 0;
	}

	public PraiseBean getPraise(int position) {
		// Returns null for a null or empty list; a position past the end throws from List.get.
		return praises != null && praises.size() > 0 ? praises.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PraiseViewHolder holder = null;

		if (convertView == null) {

			// Inflated only for a new row; recycled rows reuse the holder from their tag and skip
			// the lookups.
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_praise_list, null);

			holder = new PraiseViewHolder();
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.faceView = (ImageView) convertView
					.findViewById(R.id.faceimg);
			convertView.setTag(holder);
		} else {
			holder = (PraiseViewHolder) convertView.getTag();
		}

		if (praises != null && praises.size() > 0) {

			PraiseBean praiseBean = praises.get(position);
			// A null entry returns the recycled row with its earlier content unchanged.
			if (praiseBean != null) {
				holder.contentView.setText(praiseBean.content);

				holder.nameView.setText(praiseBean.name);

				// A blank avatar URL shows the default avatar in place of the recycled image.
				if (!StringUtils.isBlank(praiseBean.faceimg)) {
					ImageLoader.getInstance().displayImage(praiseBean.faceimg,
							holder.faceView);
				} else {
					ImageLoader.getInstance().cancelDisplayTask(holder.faceView);
					holder.faceView.setImageResource(R.drawable.loging_avatar_default);
				}
			}
		}

		return convertView;
	}

	/**
	 * Holds a row's views, found once at inflation.
	 */
	static class PraiseViewHolder {
		TextView contentView;
		TextView nameView;
		ImageView faceView;
		ImageView extraImageView;
	}
}
