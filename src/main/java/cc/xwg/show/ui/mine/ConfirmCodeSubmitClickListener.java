/*
 * Passes any click on its view to the activity's submitCode.
 */
package cc.xwg.show.ui.mine;

import android.view.View;

class ConfirmCodeSubmitClickListener implements View.OnClickListener {
	final ConfirmCodeActivity activity;

	ConfirmCodeSubmitClickListener(ConfirmCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.submitCode();
	}
}
