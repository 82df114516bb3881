/*
 * Forwards a grid checkbox's check or uncheck to the adapter's PhotoSelectionListener, with the
 * holder's checkbox and the photo bound at creation. PhotoGridAdapter makes a fresh one on each
 * getView, so a recycled row reports the photo it currently shows.
 */
package cc.xwg.show.ui.publish.album;

import android.widget.CompoundButton;

import cc.xwg.show.bean.MediaData;

class PhotoCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final PhotoGridAdapter adapter;

    private final PhotoGridAdapter.ViewHolder holder;

    private final MediaData photo;

    PhotoCheckedListener(PhotoGridAdapter adapter, PhotoGridAdapter.ViewHolder holder, MediaData photo) {
        this.adapter = adapter;
        this.holder = holder;
        this.photo = photo;
    }


    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            adapter.selectionListener.onPhotoChecked(holder.checkBox, photo);
        } else {
            adapter.selectionListener.onPhotoUnchecked(holder.checkBox, photo);
        }
    }
}
