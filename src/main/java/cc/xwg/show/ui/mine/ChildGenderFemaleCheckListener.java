/*
 * Keeps the two gender boxes in EditChildInfoActivity opposite to each other and writes the
 * matching label and gender code to the activity.
 */
package cc.xwg.show.ui.mine;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Records the gender of the box left checked (2 when this box is checked) and closes the dialog.
 */
class ChildGenderFemaleCheckListener implements CompoundButton.OnCheckedChangeListener {

	final EditChildInfoActivity activity;
	private final CheckBox maleBox;
	private final CheckBox femaleBox;
	private final Dialog dialog;

	ChildGenderFemaleCheckListener(EditChildInfoActivity editChildInfoActivity, CheckBox maleBox,
                                   CheckBox femaleBox, Dialog dialog) {
		this.activity = editChildInfoActivity;
		this.maleBox = maleBox;
		this.femaleBox = femaleBox;
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		// Example: checked=true clears maleBox, checks femaleBox and stores 2; checked=false does
		// the reverse and stores 1, so exactly one box stays checked.
		maleBox.setChecked(!checked);
		femaleBox.setChecked(checked);
		activity.genderView.setText(checked ? "\u5973" : "\u7537");
		activity.gender = checked ? 2 : 1;
		dialog.dismiss();
	}
}
