/*
 * Receives the photo list loaded by PhotoSearcher and fills PhotoListActivity's grid with a new
 * PhotoGridAdapter. It then asks the activity's handler to refresh the grid. A null or empty list
 * only dismisses the loading indicator.
 */
package cc.xwg.show.ui.publish.album;

import cc.xwg.show.bean.MediaData;

import java.util.List;

class FolderLoadListener implements PhotoSearcher.MediaListCallback {
    final PhotoListActivity activity;

    FolderLoadListener(PhotoListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onPhotosLoaded(List<MediaData> photos) {
        activity.dismissLoading();
        if (photos != null && photos.size() > 0) {
            // The all-photos folder (id -1) is built once, from the first load that returns
            // photos. Its count and cover come from that list.
            if (activity.allFolder == null) {
                activity.allFolder = new PhotoFolder();
                activity.allFolder.setId(-1);
                activity.allFolder.setName("全部图片");
                activity.allFolder.setCount(photos.size());
                activity.allFolder.setCoverPath("file://" + photos.get(0).getOriginalDataPath());
            }
            // isClip is passed as hideCheckBox, so in clip mode the cells show no checkbox.
            PhotoGridAdapter adapter = new PhotoGridAdapter(photos, activity, activity, activity.isClip);
            activity.photoGrid.setAdapter(adapter);
            activity.handler.sendEmptyMessage(PhotoListActivity.MSG_REFRESH_GRID);
        }
    }
}
