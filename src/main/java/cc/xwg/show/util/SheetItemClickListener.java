/*
 * Handles a row tap in an ActionSheetDialog. It passes the 0-based row position to the builder's
 * ItemClickListener and then dismisses the dialog, so the callback runs while the dialog is still
 * showing.
 */
package cc.xwg.show.util;

import android.view.View;
import android.widget.AdapterView;

class SheetItemClickListener implements AdapterView.OnItemClickListener {
	final ActionSheetDialog.Builder builder;
	private final ActionSheetDialog dialog;

	SheetItemClickListener(ActionSheetDialog.Builder builder,
			ActionSheetDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int which,
			long resId) {
		builder.itemClickListener.onItemClick(which);
		dialog.dismiss();
	}
}
