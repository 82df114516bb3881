package cc.xwg.show.ui.publish.photofilter;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the decoded photo once PhotoCopyThread is done and closes the loading dialog that
 * prepareImage opened.
 */
class PhotoEditHandler extends Handler {

    final PhotoEditActivity activity;

    PhotoEditHandler(PhotoEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Runs on the handler's thread, so the ImageView is only touched there; originalBitmap was
        // set before the message was sent.
        activity.previewImage.setImageBitmap(activity.originalBitmap);
        activity.dismissLoading();
    }
}
