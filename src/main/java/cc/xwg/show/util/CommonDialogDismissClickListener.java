/*
 * Closes the common dialog on a tap and calls none of the builder's listeners, so no confirm
 * callback fires.
 */
package cc.xwg.show.util;

import android.view.View;

class CommonDialogDismissClickListener implements View.OnClickListener {

	final CommonDialog.Builder builder;
	private final CommonDialog dialog;

	CommonDialogDismissClickListener(CommonDialog.Builder builder, CommonDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
