/*
 * Cancel button of the share menu. It closes the popup through the manager and calls no share
 * callback.
 */
package cc.xwg.show.util;

import android.view.View;

class ShareMenuCancelClickListener implements View.OnClickListener {

    final PopupManager popupManager;

    ShareMenuCancelClickListener(PopupManager popupManager) {
        this.popupManager = popupManager;
    }

    @Override
    public void onClick(View v) {
        popupManager.dismissPopup();
    }

}
