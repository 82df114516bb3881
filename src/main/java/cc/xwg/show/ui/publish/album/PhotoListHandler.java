package cc.xwg.show.ui.publish.album;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 comes after the grid is filled by the first photo load; the folder list is then
 * loaded, because it needs the "all photos" folder that load created.
 */
class PhotoListHandler extends Handler {

    final PhotoListActivity activity;

    PhotoListHandler(PhotoListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 1) {
            activity.loadFolderList();
        }
    }
}
