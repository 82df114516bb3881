/*
 * Shows two video-playback switches and loads their states from PrefsHelper: "VIDEO_REPEAT" for
 * repeat and "video_on_wifi" for Wi-Fi, both on when unset. bindData hands changes to
 * VideoWifiCheckListener and VideoRepeatCheckListener, each holding this activity.
 */
package cc.xwg.show.ui.mine;

import cc.xwg.show.R;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.ui.widget.SwitchButton;
import cc.xwg.show.util.PrefsHelper;

public class VideoSettingActivity extends BaseActivity {

	private SwitchButton repeatSwitch;
	private SwitchButton wifiSwitch;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_video;
	}

	@Override
	protected void initData() {
		wifiSwitch = (SwitchButton) findViewById(R.id.switch_wifi);
		repeatSwitch = (SwitchButton) findViewById(R.id.switch_repeat);

	}

	@Override
	protected void bindData() {
		wifiSwitch.setOnCheckedChangeListener(new VideoWifiCheckListener(this));
		repeatSwitch.setOnCheckedChangeListener(new VideoRepeatCheckListener(this));
	}

	@Override
	protected void initOther() {
		setLeftText("视频播放设置");
		// Both preferences default to true, so a fresh install shows both switches on.
		boolean repeat = PrefsHelper.getInstance(
				VideoSettingActivity.this).getBoolean("VIDEO_REPEAT",
				true);
		repeatSwitch.setChecked(repeat);

		boolean onWifi = PrefsHelper.getInstance(
				VideoSettingActivity.this).getBoolean(
				"video_on_wifi", true);
		wifiSwitch.setChecked(onWifi);
	}

}
