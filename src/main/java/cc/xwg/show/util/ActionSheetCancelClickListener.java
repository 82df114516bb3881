package cc.xwg.show.util;

import android.view.View;

class ActionSheetCancelClickListener implements View.OnClickListener {

    final ActionSheetDialog.Builder builder;
    private final ActionSheetDialog dialog;


    ActionSheetCancelClickListener(ActionSheetDialog.Builder builder, ActionSheetDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
