/*
 * Shows a popup panel for choosing how to start a post: from the album, the camera or video
 * recording. Each choice opens the matching screen and closes this panel, while the cancel icon
 * and the back key close it with no transition animation. The panel plays the pop_in animation and
 * the cancel icon turns a quarter circle. initOther reads allView, so it relies on initData having
 * assigned it first.
 */
package cc.xwg.show.ui.publish;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import cc.xwg.show.R;
import cc.xwg.show.bean.MediaData;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.ui.publish.album.PhotoListActivity;
import cc.xwg.show.ui.publish.camera.CameraActivity;
import cc.xwg.show.ui.publish.videorecoder.MediaRecorderActivity;

public class AlertPublishActivity extends BaseActivity implements View.OnClickListener {

	private int dataType;
	private LinearLayout allView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_publish_alert;
	}

	@Override
	protected void initData() {
		allView = (LinearLayout) findViewById(R.id.public_all_view);
		hideTitleLayout();
	}

	@Override
	protected void bindData() {
		findViewById(R.id.ivCancel).setOnClickListener(this);
		findViewById(R.id.btALbum).setOnClickListener(this);
		findViewById(R.id.btCamera).setOnClickListener(this);
		findViewById(R.id.btVideo).setOnClickListener(this);
	}

	@Override
	protected void initOther() {
		// A missing dataType extra gives 0; only a value equal to MediaData.TYPE_IMG hides the
		// video choice, so an image-only caller can't start a recording from here.
		dataType = getIntent().getIntExtra("dataType", 0);
		if (dataType == MediaData.TYPE_IMG) {
			findViewById(R.id.btVideo).setVisibility(View.GONE);
		}
		Animation presentAnimation = AnimationUtils.loadAnimation(this,
				R.anim.pop_in);
		allView.startAnimation(presentAnimation);
		// 旋转90度
		RotateAnimation animation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// The pivot values of 0.5 relative to the icon itself make it spin about its own centre,
		// from 0 to 90 degrees over 400 ms.
		animation.setDuration(400);
		findViewById(R.id.ivCancel).setAnimation(animation);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivCancel:
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.btCamera:
			startActivity(new Intent(this, CameraActivity.class));
			finish();
			break;
		case R.id.btVideo:
			startActivity(new Intent(this, MediaRecorderActivity.class));
			finish();
			break;
		case R.id.btALbum:
			startActivity(new Intent(this, PhotoListActivity.class));
			finish();
			break;

		default:
			break;
		}
	}

}
