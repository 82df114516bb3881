/*
 * Cancel button of the photo menu. It closes the popup through the manager and calls no photo
 * callback.
 */
package cc.xwg.show.util;

import android.view.View;

class PhotoMenuCancelClickListener implements View.OnClickListener {

    final PopupManager popupManager;

    PhotoMenuCancelClickListener(PopupManager popupManager){
        this.popupManager = popupManager;
    }

    @Override
    public void onClick(View v) {
        popupManager.dismissPopup();
    }

}
