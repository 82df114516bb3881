package cc.xwg.show.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

class PasswordConfirmClickListener implements DialogInterface.OnClickListener {

    final PopupManager popupManager;
    private final EditText passwordField;
    private final Context context;

    PasswordConfirmClickListener(PopupManager popupManager,EditText passwordET, Context context) {
        this.popupManager = popupManager;
        this.passwordField = passwordET;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String password = passwordField.getText().toString();
        if (!TextUtils.isEmpty(password) && password.length() >= 6) {
            PopupManager.callSendInvitation(popupManager, context, password);
            dialog.dismiss();
        } else {
            AppUtils.showToastText(context, "格式不正确");
        }
    }
}
