/*
 * Opens ChangeMobileActivity from the linked-accounts screen with an explicit intent that carries
 * no extras.
 */
package cc.xwg.show.ui.mine;

import android.content.Intent;
import android.view.View;

class ChangeMobileClickListener implements View.OnClickListener {

	final AssociatedAccountActivity activity;

	ChangeMobileClickListener(AssociatedAccountActivity associatedAccountActivity) {
		this.activity = associatedAccountActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity,
				ChangeMobileActivity.class);
		// The current activity is not finished, so going back returns to it.
		this.activity.startActivity(intent);
	}

}
