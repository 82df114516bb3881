package cc.xwg.show.util;

import android.view.View;

import cc.xwg.show.ui.callback.ActionCallback;

class PrimaryCallbackClickListener implements View.OnClickListener {

    final PopupManager popupManager;
    private final ActionCallback callback;

    PrimaryCallbackClickListener(PopupManager popupManager,ActionCallback callback) {
        this.popupManager = popupManager;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onConfirm();
        }
    }

}
