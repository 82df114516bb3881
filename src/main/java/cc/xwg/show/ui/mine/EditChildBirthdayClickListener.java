package cc.xwg.show.ui.mine;

import android.view.View;

/**
 * Click handler that calls saveNewChild.
 */
class EditChildBirthdayClickListener implements View.OnClickListener {
	final EditChildInfoActivity activity;

	EditChildBirthdayClickListener(EditChildInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.saveNewChild();
	}
}
