/*
 * Handles a tap on an action sheet's cancel control: it runs the builder's cancel callback first
 * and dismisses the dialog afterwards, so the callback runs while the dialog is still showing.
 */
package cc.xwg.show.util;

import android.view.View;

class ActionSheetCancelCallbackClickListener implements View.OnClickListener {

    final ActionSheetDialog.Builder builder;
    private final ActionSheetDialog dialog;

    ActionSheetCancelCallbackClickListener(ActionSheetDialog.Builder builder, ActionSheetDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // cancelListener is read at click time, so it must be set on the builder before the tap.
        builder.cancelListener.onCancel();
        dialog.dismiss();
    }
}
