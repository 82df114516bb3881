/*
 * Forwards each tap on its view to EditUserActivity.submitProfile, with no check of its own.
 */
package cc.xwg.show.ui.mine;

import android.view.View;

/**
 * Each click calls the activity's submitProfile again.
 */
class EditUserClickListener implements View.OnClickListener {

	final EditUserActivity activity;

	EditUserClickListener(EditUserActivity editUserActivity) {
		this.activity = editUserActivity;
	}

	@Override
	public void onClick(View v) {
		activity.submitProfile();
	}
}
