/*
 * Click handler that always chooses gender code 2 for the user: it checks femaleBox, clears
 * maleBox, sets the label and the gender field, then closes the dialog.
 */
package cc.xwg.show.ui.mine;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

class EditUserGenderFemaleClickListener implements View.OnClickListener {

	final EditUserActivity activity;
	private final CheckBox femaleBox;
	private final CheckBox maleBox;
	private final Dialog dialog;

	EditUserGenderFemaleClickListener(EditUserActivity editUserActivity, CheckBox femaleBox,
                                      CheckBox maleBox, Dialog dialog) {
		this.activity = editUserActivity;
		this.femaleBox = femaleBox;
		this.maleBox = maleBox;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		femaleBox.setChecked(true);
		maleBox.setChecked(false);
		activity.genderView.setText("\u5973");
		activity.gender = 2;
		// Dismissing here means one tap both chooses and closes.
		dialog.dismiss();
	}
}
