/*
 * Saves each new state of the switch as the boolean preference video_on_wifi; nothing is read back
 * here.
 */
package cc.xwg.show.ui.mine;

import android.widget.CompoundButton;

import cc.xwg.show.util.PrefsHelper;

class VideoWifiCheckListener implements CompoundButton.OnCheckedChangeListener {

	final VideoSettingActivity activity;

	VideoWifiCheckListener(VideoSettingActivity videoSettingActivity) {
		this.activity = videoSettingActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		// The key is lowercase, unlike VIDEO_REPEAT, so readers must use video_on_wifi exactly.
		PrefsHelper.getInstance(this.activity.getApplicationContext()).putBoolean(
				"video_on_wifi", checked);
	}
}
