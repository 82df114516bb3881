/*
 * Popup menu item that asks for an invitation code. A logged-out user is sent to the login screen
 * and the popup stays open. For a logged-in user the popup is dismissed and the code input dialog
 * is shown.
 */
package cc.xwg.show.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import cc.xwg.show.ui.login.LoginActivity;

class InvitationClickListener implements View.OnClickListener {

    final PopupManager popupManager;
    private final Context context;
    private final PopupWindow popup;

    InvitationClickListener(PopupManager popupManager,Context context, PopupWindow popup) {
        this.popupManager = popupManager;
        this.context = context;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.isLoggedIn(context)) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            popup.dismiss();
            popupManager.showInputDialog(context);
        }
    }
}
