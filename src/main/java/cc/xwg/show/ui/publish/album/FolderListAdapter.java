/*
 * List adapter that shows each PhotoFolder as a row with its cover image, its name and its photo
 * count. The cover is loaded through Universal Image Loader. Rows are reused when the ListView
 * supplies a convert view. The list passed in is kept by reference, so changes made to it later
 * show on the next refresh.
 */
package cc.xwg.show.ui.publish.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.xwg.show.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FolderListAdapter extends BaseAdapter {
	
	private List<PhotoFolder> folders;
	
	private Context context ;
	
	public FolderListAdapter(List<PhotoFolder> folders, Context context) {
		this.folders = folders;
		this.context = context;
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int pos) {
		return folders.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the item id.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent. No holder is kept, so the three child views are looked up
			// again on every call.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_folder_list, null);
		}
		PhotoFolder folder = folders.get(pos);
		ImageView ivFolderImage = (ImageView) convertView.findViewById(R.id.ivFolderImage);
		TextView tvFolderName = (TextView) convertView.findViewById(R.id.tvFolderName);
		TextView tvImgNum = (TextView) convertView.findViewById(R.id.tvImgNum);
		ImageLoader.getInstance().displayImage(folder.getCoverPath(), ivFolderImage);
		tvFolderName.setText(folder.getName());
		tvImgNum.setText(String.valueOf(folder.getCount()));
		return convertView;
	}

}
