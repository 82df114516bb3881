/*
 * Receives messages posted by the download threads, on the looper thread it was built on. It acts
 * only on the downloaded code: the finished file's URL picks the category, that category's index
 * advances by one, and the checker starts the next file or finishes.
 */
package cc.xwg.show.util;

import android.os.Handler;
import android.os.Message;

import cc.xwg.show.bean.UpdateFileInfo;

class UpdateHandler extends Handler {

    final UpdateChecker owner;

    UpdateHandler(UpdateChecker owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == UpdateChecker.downloadedWhat) {
            UpdateFileInfo info = (UpdateFileInfo) msg.obj;
            if (info.getUrl().contains("Mall")) {
                owner.mallIndex = owner.mallIndex + 1;
                owner.onFileDownloaded(owner.mallIndex, owner.mallFiles, "Mall");
            }
            // This is not an else, so a URL containing both words advances both lists.
            if (info.getUrl().contains("Nearby")) {
                owner.nearbyIndex = owner.nearbyIndex + 1;
                owner.onFileDownloaded(owner.nearbyIndex, owner.nearbyFiles, "Nearby");
            }
        }
    }
}
