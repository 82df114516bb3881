package cc.xwg.show.ui.publish;

import android.content.Intent;
import android.view.View;

import cc.xwg.show.bean.MediaData;
import cc.xwg.show.ui.index.PlayVideoActivity;
import cc.xwg.show.ui.publish.photofilter.PhotoEditActivity;

/**
 * Opens a tapped media item by type: videos go to the player, photos to the editor.
 */
class MediaItemClickListener implements View.OnClickListener {
    final PublishActivity.MediaAdapter adapter;
    private final MediaData data;

    MediaItemClickListener(PublishActivity.MediaAdapter adapter, MediaData data) {
        this.adapter = adapter;
        this.data = data;
    }


    @Override
    public void onClick(View view) {
        if (data.dataType == MediaData.TYPE_VIDEO) {
            // Video items are played from their local file path, flagged as a local video.
            Intent intent = new Intent(adapter.activity, PlayVideoActivity.class);
            intent.putExtra("videoFilePath", data.getOriginalDataPath());
            intent.putExtra("islocalvideo", true);
            adapter.activity.startActivity(intent);
        } else if (data.dataType == MediaData.TYPE_IMG) {
            // Photo items open the editor in clip mode; the result comes back with request code
            // REQUEST_EDIT_MEDIA.
            Intent intent = new Intent(adapter.activity, PhotoEditActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("isClip", true);
            adapter.activity.startActivityForResult(intent, PublishActivity.REQUEST_EDIT_MEDIA);
            // Remembered so the result for REQUEST_EDIT_MEDIA can be applied to this item.
            adapter.activity.currentMedia = data;
        }
    }
}
