/*
 * Confirm button of the invitation-code input dialog. A code of six or more characters is sent
 * through the popup manager and the dialog closes. Shorter or empty input shows a format toast,
 * and the dialog is not dismissed here.
 */
package cc.xwg.show.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

class InviteCodeConfirmClickListener implements DialogInterface.OnClickListener {

    final PopupManager popupManager;
    private final EditText codeInput;
    private final Context context;

    InviteCodeConfirmClickListener(PopupManager popupManager,EditText codeInput, Context context) {
        this.popupManager = popupManager;
        this.codeInput = codeInput;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String code = codeInput.getText().toString();
        // Only the length is checked, so "abcdef" passes and "12345" is rejected.
        if (!TextUtils.isEmpty(code) && code.length() >= 6) {
            PopupManager.callSendInvitation(popupManager, context, code);
            dialog.dismiss();
        } else {
            AppUtils.showToastText(context, "格式不正确");
        }
    }
}
