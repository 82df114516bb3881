package cc.xwg.show.util;

import android.view.View;

import cc.xwg.show.ui.callback.PageCallback;

class WeiboShareClickListener implements View.OnClickListener {

    final PopupManager popupManager;
    private final PageCallback callback;

    WeiboShareClickListener(PopupManager popupManager,PageCallback callback) {
        this.popupManager = popupManager;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (null != callback)
            callback.onStop();
        popupManager.dismissPopup();
    }

}
