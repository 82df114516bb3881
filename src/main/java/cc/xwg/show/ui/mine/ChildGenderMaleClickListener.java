/*
 * Click handler that always chooses gender code 1 for the child: it clears femaleBox, checks
 * maleBox, sets the label and the gender field, then closes the dialog.
 */
package cc.xwg.show.ui.mine;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

class ChildGenderMaleClickListener implements View.OnClickListener {

	final EditChildInfoActivity activity;
	private final CheckBox femaleBox;
	private final CheckBox maleBox;
	private final Dialog dialog;

	ChildGenderMaleClickListener(EditChildInfoActivity editChildInfoActivity, CheckBox femaleBox,
                                 CheckBox maleBox, Dialog dialog) {
		this.activity = editChildInfoActivity;
		this.femaleBox = femaleBox;
		this.maleBox = maleBox;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		femaleBox.setChecked(false);
		maleBox.setChecked(true);
		activity.genderView.setText("\u7537");
		activity.gender = 1;
		// Closing right away means the choice needs no confirm step.
		dialog.dismiss();
	}
}
