/*
 * Forwards any click on the view it is set on to the activity's requestCodeForNewMobile.
 */
package cc.xwg.show.ui.mine;

import android.view.View;

class ChangeMobileNextClickListener implements View.OnClickListener {
	final ChangeMobileActivity activity;

	ChangeMobileNextClickListener(ChangeMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.requestCodeForNewMobile();
	}
}
