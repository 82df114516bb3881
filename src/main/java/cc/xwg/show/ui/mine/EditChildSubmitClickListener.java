/*
 * Passes any click on its view to the activity's updateChild.
 */
package cc.xwg.show.ui.mine;

import android.view.View;

class EditChildSubmitClickListener implements View.OnClickListener {
	final EditChildInfoActivity activity;

	EditChildSubmitClickListener(EditChildInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.updateChild();
	}
}
