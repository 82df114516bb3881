/*
 * Button handler for a platform dialog. It only dismisses the dialog it belongs to, whatever
 * button index is passed.
 */
package cc.xwg.show.util;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener {

    final PopupManager popupManager;

    DialogDismissClickListener(PopupManager popupManager) {
        this.popupManager = popupManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
