/*
 * Passes the tapped view to the builder's confirm listener and then dismisses the dialog.
 * confirmListener must be set before the tap.
 */
package cc.xwg.show.util;

import android.view.View;

class CommonDialogConfirmClickListener implements View.OnClickListener {

	final CommonDialog.Builder builder;
	private final CommonDialog dialog;

	CommonDialogConfirmClickListener(CommonDialog.Builder builder, CommonDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		builder.confirmListener.onClick(v);
		dialog.dismiss();
	}
}
