/*
 * Keeps the two gender boxes in EditUserActivity opposite to each other and writes the matching
 * label and gender code to the activity.
 */
package cc.xwg.show.ui.mine;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Records the gender of the box left checked (1 when this box is checked) and closes the dialog.
 */
class EditUserGenderMaleCheckListener implements CompoundButton.OnCheckedChangeListener {

	final EditUserActivity activity;
	private final CheckBox maleBox;
	private final CheckBox femaleBox;
	private final Dialog dialog;

	EditUserGenderMaleCheckListener(EditUserActivity editUserActivity, CheckBox maleBox,
                                    CheckBox femaleBox, Dialog dialog) {
		this.activity = editUserActivity;
		this.maleBox = maleBox;
		this.femaleBox = femaleBox;
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		maleBox.setChecked(checked);
		femaleBox.setChecked(!checked);
		activity.genderView.setText(checked ? "\u7537" : "\u5973");
		// Example: checked=true leaves maleBox checked and stores 1; checked=false leaves
		// femaleBox checked and stores 2, so even an uncheck event records a value.
		activity.gender = checked ? 1 : 2;
		dialog.dismiss();
	}
}
