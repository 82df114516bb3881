package cc.xwg.show.ui.publish.album;

import android.view.View;

import cc.xwg.show.bean.MediaData;

/**
 * Routes a tap on a grid image either to the selection listener or to the row's own check box,
 * depending on whether check boxes are hidden.
 */
class ImageClickListener implements View.OnClickListener {

    final PhotoGridAdapter adapter;
    private final PhotoGridAdapter.ViewHolder item;
    private final MediaData data;

    ImageClickListener(PhotoGridAdapter adapter, PhotoGridAdapter.ViewHolder holder, MediaData photo) {
        super();
        this.adapter = adapter;
        item = holder;
        data = photo;
    }

    @Override
    public void onClick(View view) {
        // With check boxes hidden, the tap is reported as a check (clip mode returns the photo),
        // and the check box view is still passed along.
        if (adapter.hideCheckBox) {
            adapter.selectionListener.onPhotoChecked(item.checkBox, data);
            return;
        } else {
            // Otherwise the tap is forwarded as a click on the check box, so its own listener does
            // the selection.
            item.checkBox.performClick();
            return;
        }
    }
}
