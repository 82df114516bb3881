/*
 * Queries one bucket's photos off the main thread, sorts them newest first and stores them in
 * searcher.photos before posting MSG_PHOTOS_LOADED, so the handler reads a filled list.
 */
package cc.xwg.show.ui.publish.album;

import java.util.Collections;
import java.util.List;

class PhotoLoadThread extends Thread {

    final PhotoSearcher searcher;
    private final int bucketId;

    PhotoLoadThread(PhotoSearcher photoSearcher, int folderId) {
        super();
        searcher = photoSearcher;
        bucketId = folderId;
    }

    @Override
    public void run() {
        List list = searcher.queryPhotos(bucketId);
        Collections.sort(list, new SearchDateComparator(this));
        searcher.photos = list;
        searcher.handler.sendEmptyMessage(PhotoSearcher.MSG_PHOTOS_LOADED);
    }
}
