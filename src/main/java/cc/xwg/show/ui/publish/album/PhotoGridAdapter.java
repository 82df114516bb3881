/*
 * Grid adapter for the photo picker. Each cell shows a thumbnail from the photo's file path and a
 * checkbox mirroring AlbumManager's shared selection. Checkbox changes go through
 * PhotoCheckedListener to a PhotoSelectionListener. As a sticky-header adapter it groups photos
 * under a title from each photo's date: relative to the current child's birthday when a child
 * exists, or as year-month otherwise. Cell views are recycled through a ViewHolder kept in the
 * view tag.
 */
package cc.xwg.show.ui.publish.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.MediaData;
import cc.xwg.show.ui.widget.stickylistview.StickyHeaderAdapter;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.DateUtils;
import cc.xwg.show.util.ImageUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter implements StickyHeaderAdapter {

    /**
     * Built once per adapter with the album_loading drawable as the placeholder shown while a
     * thumbnail loads.
     */
    public DisplayImageOptions displayOptions;

    private Context context;

    private List<MediaData> photos;

    /**
     * Receives every check and uncheck from the cells; PhotoListActivity passes itself.
     */
    PhotoSelectionListener selectionListener;

    /** 是否需要隐藏选择框 */
    boolean hideCheckBox = false;

    public PhotoGridAdapter(List<MediaData> photos, Context context, PhotoSelectionListener selectionListener, boolean hideCheckBox) {
        this.photos = photos;
        this.context = context;
        this.selectionListener = selectionListener;
        this.hideCheckBox = hideCheckBox;
        initDisplayOptions();
        // The current child is looked up once, so header titles use the child that was current
        // when the adapter was built.
        child = ChildRepository.findCurrentChild();
    }

    private void initDisplayOptions() {
        displayOptions = ImageUtils.displayOptions(R.drawable.album_loading);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int pos) {
        return photos.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        final MediaData photo = photos.get(pos);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_list, null);
            holder = new ViewHolder();
            holder.imageView = (DarkImageView) convertView.findViewById(R.id.ivPhotoImg);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbPhotoSelected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The new listener is attached before setChecked below. A state change caused by binding
        // is therefore reported for this row's photo, not for the photo the recycled view showed
        // before.
        holder.checkBox.setOnCheckedChangeListener(new PhotoCheckedListener(this, holder, photo));
        holder.checkBox.setVisibility(hideCheckBox ? View.GONE : View.VISIBLE);
        ImageLoader.getInstance().displayImage("file://" + photo.getOriginalDataPath(), holder.imageView, displayOptions);
        // The checked state comes from the shared AlbumManager selection, so picks survive
        // scrolling and row reuse.
        holder.checkBox.setChecked(AlbumManager.getInstance().isSelected(photo));
        holder.imageView.setOnClickListener(new ImageClickListener(this, holder, photo));
        return convertView;
    }

    @Override
    public View getHeaderView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_list_head, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tvPhotoListTitmeTitle);
        title.setText(getHeaderTitle(photos.get(pos)));
        return convertView;
    }

    private Child child;

    /**
     * Photos whose header titles are equal get the same id, so neighbouring photos with one title
     * fall under one header.
     */
    @Override
    public long getHeaderId(int position) {
        return getHeaderTitle(photos.get(position)).hashCode();
    }

    /**
     * Without a current child the title uses the pattern yyyy-MM on the date taken. Otherwise the
     * birthday, stored in seconds, is scaled to milliseconds, e.g. 1,000,000,000 s becomes
     * 1,000,000,000,000 ms.
     */
    public String getHeaderTitle(MediaData data) {
        if (child == null) {
            return DateUtils.formatDateWithPattern(data.getDateTaken(), "yyyy-MM");
        }
        return data.getTimeFormatStr(child.getBirthday() * 1000L);
    }


    /**
     * Implemented by PhotoListActivity; onPhotoChecked gets the checkbox so the listener can undo
     * a check.
     */
    public static interface PhotoSelectionListener {

        void onPhotoChecked(CheckBox box, MediaData data);

        void onPhotoUnchecked(CheckBox box, MediaData data);

    }

    /**
     * Caches a cell's image view and checkbox in the view tag, so recycled cells skip
     * findViewById.
     */
    class ViewHolder {
        public DarkImageView imageView;

        public CheckBox checkBox;
    }


}
