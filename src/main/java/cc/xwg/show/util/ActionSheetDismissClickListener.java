/*
 * Closes the action sheet when its control is tapped and calls none of the builder's callbacks.
 */
package cc.xwg.show.util;

import android.view.View;

class ActionSheetDismissClickListener implements View.OnClickListener {

    final ActionSheetDialog.Builder builder;
    private final ActionSheetDialog dialog;


    ActionSheetDismissClickListener(ActionSheetDialog.Builder builder, ActionSheetDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
