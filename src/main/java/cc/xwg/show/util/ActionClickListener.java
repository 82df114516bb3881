package cc.xwg.show.util;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final PopupManager popupManager;

    ActionClickListener(PopupManager popupManager){
        this.popupManager = popupManager;
    }

    @Override
    public void onClick(View v) {
        popupManager.dismissPopup();
    }

}
