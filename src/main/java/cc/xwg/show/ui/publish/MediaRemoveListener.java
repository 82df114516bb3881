/*
 * Removes one media item from the publish adapter's list and from the shared album selection,
 * matched by its original path, then refreshes the list. Once the list is empty, the adapter's
 * mode is reset to 0.
 */
package cc.xwg.show.ui.publish;

import android.view.View;

import cc.xwg.show.bean.MediaData;
import cc.xwg.show.ui.publish.album.AlbumManager;

class MediaRemoveListener implements View.OnClickListener {
    final PublishActivity.MediaAdapter adapter;
    private final MediaData data;

    MediaRemoveListener(PublishActivity.MediaAdapter adapter, MediaData data) {
        this.adapter = adapter;
        this.data = data;
    }


    @Override
    public void onClick(View view) {
        adapter.medias.remove(data);
        AlbumManager.getInstance().removeByPath(data.getOriginalDataPath());
        adapter.notifyDataSetChanged();
        if (adapter.medias.size() == 0) {
            adapter.mode = 0;
        }
    }
}
