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
        // Stored before MSG_FOLDERS_LOADED, which the handler reads it on.
        searcher.folders = searcher.queryFolders();
        searcher.handler.sendEmptyMessage(PhotoSearcher.MSG_FOLDERS_LOADED);
    }
}
