/*
 * Calls the callback's onDelete when a callback was given, then closes the popup through the
 * manager. With a null callback the tap only closes the popup.
 */
package cc.xwg.show.util;

import android.view.View;

import cc.xwg.show.ui.callback.ShareMenuCallback;

class DeleteShareClickListener implements View.OnClickListener {

    final PopupManager popupManager;
    private final ShareMenuCallback callback;

    DeleteShareClickListener(PopupManager popupManager,ShareMenuCallback callback) {
        this.popupManager = popupManager;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (null != callback)
            callback.onDelete();
        popupManager.dismissPopup();
    }

}
