package cc.xwg.show.ui.publish.album;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the search callbacks on the thread this handler was created on. Message 1 means photos are
 * ready and 2 means folders are ready, matching what the load threads send.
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
        // A null callback means the result is dropped.
        if (message.what == 1 && searcher.mediaCallback != null) {
            searcher.mediaCallback.onPhotosLoaded(searcher.photos);
        } else if (message.what == 2 && searcher.folderCallback != null) {
            searcher.folderCallback.onFoldersLoaded(searcher.folders);
        }
    }
}
