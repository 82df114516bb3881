/*
 * Turns the two load messages into callback calls, reading the list that the loading thread stored
 * on the searcher before sending. A message whose callback is null, or that carries any other what
 * value, is ignored.
 */
package cc.xwg.show.ui.publish.album;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the search callbacks on the thread this handler was created on.
 */
class PhotoSearchHandler extends Handler {

    final PhotoSearcher searcher;

    PhotoSearchHandler(PhotoSearcher photoSearcher) {
        super();
        searcher = photoSearcher;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == PhotoSearcher.MSG_PHOTOS_LOADED && searcher.mediaCallback != null) {
            searcher.mediaCallback.onPhotosLoaded(searcher.photos);
        } else if (message.what == PhotoSearcher.MSG_FOLDERS_LOADED && searcher.folderCallback != null) {
            searcher.folderCallback.onFoldersLoaded(searcher.folders);
        }
    }
}
