package cc.xwg.show.util;

import android.view.View;

class OwnerActionClickListener implements View.OnClickListener {

    final PopupManager popupManager;

    OwnerActionClickListener(PopupManager popupManager) {
        this.popupManager = popupManager;
    }

    @Override
    public void onClick(View v) {
        popupManager.dismissPopup();
    }

}
