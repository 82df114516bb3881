/*
 * Message handler for the image viewer. Message 4 carries a PhotoView in obj; it becomes the
 * activity's current view, is bound with false and triggers an adapter refresh. Message 5
 * dismisses the shared popup, and other codes are ignored.
 */
package cc.xwg.show.ui.index;

import android.content.Context;
import android.os.Message;

import cc.xwg.show.util.PopupManager;
import cc.xwg.show.util.WeakRefHandler;

import uk.co.senab.photoview.PhotoView;

class ViewImageHandler extends WeakRefHandler {
    final ViewImageActivity activity;

    ViewImageHandler(ViewImageActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                activity.photoView = (PhotoView) msg.obj;
                activity.bindPage(activity.photoView, false);
                activity.pagerAdapter.refresh();
                break;
            case 5:
                PopupManager.getInstance().dismissPopup();
                if ((Boolean) msg.obj) {
                } else {
                }
                break;
        }
    }
}
