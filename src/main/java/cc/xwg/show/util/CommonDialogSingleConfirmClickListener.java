/*
 * Confirm handler for a single-button common dialog: it passes the tapped view to the builder's
 * confirm listener, then dismisses the dialog.
 */
package cc.xwg.show.util;

import android.view.View;

class CommonDialogSingleConfirmClickListener implements View.OnClickListener {

	final CommonDialog.Builder builder;
	private final CommonDialog dialog;

	CommonDialogSingleConfirmClickListener(CommonDialog.Builder builder, CommonDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		builder.confirmListener.onClick(v);
		dialog.dismiss();
	}
}
