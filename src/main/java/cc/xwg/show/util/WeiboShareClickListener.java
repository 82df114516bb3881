/*
 * Calls the callback's onShareWeibo when a callback was given, then closes the popup through the
 * manager. With a null callback the tap only closes the popup.
 */
package cc.xwg.show.util;

import android.view.View;

import cc.xwg.show.ui.callback.ShareMenuCallback;

class WeiboShareClickListener implements View.OnClickListener {

    final PopupManager popupManager;
    private final ShareMenuCallback callback;

    WeiboShareClickListener(PopupManager popupManager,ShareMenuCallback callback) {
        this.popupManager = popupManager;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (null != callback)
            callback.onShareWeibo();
        popupManager.dismissPopup();
    }

}
