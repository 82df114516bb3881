package cc.xwg.show.ui.publish.album;

import android.os.Handler;
import android.os.Message;

/**
 * MSG_REFRESH_GRID comes after the grid is filled by the first photo load; the folder list is then
 * loaded, because it needs the "all photos" folder that load created.
 */
class PhotoListHandler extends Handler {

    final PhotoListActivity activity;

    PhotoListHandler(PhotoListActivity activity) {
        // The no-argument super() binds this handler to the looper of the thread that constructs
        // it.
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Any other message code is ignored, so only the grid refresh starts the folder load.
        if (message.what == PhotoListActivity.MSG_REFRESH_GRID) {
            activity.loadFolderList();
        }
    }
}
