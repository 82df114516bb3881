/*
 * Passes any click on its view to the activity's saveNewChild.
 */
package cc.xwg.show.ui.mine;

import android.view.View;

class SaveNewChildClickListener implements View.OnClickListener {
	final EditChildInfoActivity activity;

	SaveNewChildClickListener(EditChildInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.saveNewChild();
	}
}
