/*
 * Saves each new state of the switch as the boolean preference VIDEO_REPEAT; nothing is read back
 * here.
 */
package cc.xwg.show.ui.mine;

import android.widget.CompoundButton;

import cc.xwg.show.util.PrefsHelper;

class VideoRepeatCheckListener implements CompoundButton.OnCheckedChangeListener {

	final VideoSettingActivity activity;

	VideoRepeatCheckListener(VideoSettingActivity videoSettingActivity) {
		this.activity = videoSettingActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		// The key is case-sensitive, so readers must use VIDEO_REPEAT exactly.
		PrefsHelper.getInstance(activity.getApplicationContext()).putBoolean(
				"VIDEO_REPEAT", checked);
	}
}
