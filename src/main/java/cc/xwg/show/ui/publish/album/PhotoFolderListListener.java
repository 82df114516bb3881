/*
 * Receives the folder list from PhotoSearcher, puts the activity's all-photos folder at its front
 * and installs it in the folder ListView. Nothing is shown while the all-photos folder does not
 * exist or the list is null.
 */
package cc.xwg.show.ui.publish.album;

import java.util.List;

class PhotoFolderListListener implements PhotoSearcher.FolderListCallback {
    final PhotoListActivity activity;

    PhotoFolderListListener(PhotoListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onFoldersLoaded(List<PhotoFolder> folders) {
        if (activity.allFolder != null && folders != null) {
            folders.add(0, activity.allFolder);
            FolderListAdapter folderListAdapter = new FolderListAdapter(folders, activity);
            activity.folderList.setAdapter(folderListAdapter);
        }
    }
}
