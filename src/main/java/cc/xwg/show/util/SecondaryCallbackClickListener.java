/*
 * Photo menu handler that asks the callback to take a photo. A null callback makes the tap do
 * nothing, and the popup is not dismissed here.
 */
package cc.xwg.show.util;

import android.view.View;

import cc.xwg.show.ui.callback.PhotoMenuCallback;

class SecondaryCallbackClickListener implements View.OnClickListener {

    final PopupManager popupManager;
    private final PhotoMenuCallback callback;

    SecondaryCallbackClickListener(PopupManager popupManager,PhotoMenuCallback callback) {
        this.popupManager = popupManager;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onTakePhoto();
        }
    }

}
