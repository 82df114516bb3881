package cc.xwg.show.ui.publish.album;

/**
 * Loads the folder list off the calling thread.
 */
class FolderLoadThread extends Thread {

    final PhotoSearcher searcher;

    FolderLoadThread(PhotoSearcher photoSearcher) {
        super();
        searcher = photoSearcher;
    }

    @Override
    public void run() {
        // Stored before message 2, which the handler reads it on.
        searcher.folders = searcher.queryFolders();
        searcher.handler.sendEmptyMessage(2);
    }
}
