/*
 * Applies a relation picked from a list dialog to EditChildInfoActivity and closes the dialog.
 */
package cc.xwg.show.ui.mine;

import android.content.DialogInterface;

class ChildRelationClickListener implements DialogInterface.OnClickListener {

	final EditChildInfoActivity activity;

	ChildRelationClickListener(EditChildInfoActivity editChildInfoActivity) {
		this.activity = editChildInfoActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.relationView.setText(activity.relationNames[which]);
		// Relation types are 1-based, so list item 0 is stored as type 1.
		activity.relationType = which + 1;
		dialog.dismiss();
	}
}
