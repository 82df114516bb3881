package cc.xwg.show.ui.mine;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Whatever the checked state, this listener always records gender 2 on the activity and closes the
 * dialog.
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
		// The two boxes are kept opposite to each other. setChecked can fire the other box's
		// listener, which also writes gender and dismisses.
		maleBox.setChecked(!checked);
		femaleBox.setChecked(checked);
		activity.genderView.setText("\u5973");
		activity.gender = 2;
		dialog.dismiss();
	}
}
