/*
 * Bridges the Dialog's dismiss event to LoadingDialog. It resets that object's state through
 * dismiss() and then runs the optional DismissCallback, so the callback fires for any dismissal
 * the Dialog reports.
 */
package cc.xwg.show.util;

import android.content.DialogInterface;

class LoadingDismissListener implements DialogInterface.OnDismissListener {
	final LoadingDialog loadingDialog;


	LoadingDismissListener(LoadingDialog loadingDialog) {
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		loadingDialog.dismiss();
		if(loadingDialog.dismissCallback != null)
			loadingDialog.dismissCallback.onDismissed();
	}
}
