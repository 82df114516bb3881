/*
 * Records a clip as a series of segments, one per button press, with a camera preview and a
 * progress bar. onStart opens the back camera and configures it from a low-quality profile scaled
 * up, and the surface callbacks start the preview or release the camera. Each press creates a
 * MediaRecorder that writes a timestamped mp4 into videoDir, while a CountDownTimer widens the
 * last progress marker. Each release stops the recorder and appends a RecordSegment. Helper
 * listener classes in the package read and change the package-private fields such as segments,
 * totalDuration, pressCount and progressBar directly.
 */
package cc.xwg.show.ui.publish.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.xwg.show.R;
import cc.xwg.show.util.DisplayUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频录制Activity
 */
public class VideoRecoderActivity extends VBaseActivity implements SurfaceHolder.Callback {

	//摄像头相关
	private SurfaceView surfaceView;//预览画面
	private ImageButton startButton;//开始录制的按钮
	Camera camera;//摄像头设备实例
	private MediaRecorder mediaRecorder;//视频录制对象
	private SurfaceHolder surfaceHolder;//SurfaceView会通过SurfaceHolder来接通camera与surfaceView
	private SharedPreferences preferences;//用来存取系统设置
	/**
	 * Set in configureCameraParams; switchCamera uses it to turn the torch off.
	 */
	Camera.Parameters cameraParams;//视频录制设置
	/**
	 * Built once in configureProfile and reused for every segment's recorder and for the preview
	 * size.
	 */
	private CamcorderProfile profile;//视频性能配置
	/**
	 * A new instance is made on every press, because a CountDownTimer's length is fixed when it is
	 * constructed.
	 */
	ProgressTimer progressTimer;//录制进度计时器
	private String currentPath;//当前视频片段存储路径
	private RecordSegment currentSegment;//当前录制片段
	/**
	 * Written by ProgressTimer on every tick as the milliseconds elapsed in the current press, and
	 * read when the press ends.
	 */
	int currentDuration;//当前片段录制时长
	/**
	 * The 30000 ms countdown budget and the 5000 ms finish threshold are both measured against
	 * this sum.
	 */
	int totalDuration;//所有片段总录制时长
	/**
	 * Segments in recording order; undo and discardShortSegment always remove the last one.
	 * onRestoreInstanceState replaces this list.
	 */
	ArrayList<RecordSegment> segments;

	//进度条相关
	LinearLayout progressBar;//进度条容器
	/**
	 * Screen width divided by 15 is the pixel width of one second, so the full width spans 15 s;
	 * at 1080 px that is 72 px per second.
	 */
	public static final int PROGRESS_DIVISIONS = 15;//进度的划分
	/**
	 * Places the minimum-length mark 5 divisions, which is 5 s, from the left, matching the 5000
	 * ms threshold.
	 */
	public static final int MARGIN_UNITS = 5;//底线容许距左边5个单位
	private int screenWidth;//屏幕宽度
	ImageView startTimeMark;//闪烁的标记
	private ImageView lastTimeMark;//最短时长底线
	/**
	 * Bound to the thread that creates the activity, and used to run the blink task every 500 ms.
	 */
	Handler handler = new Handler();
	/**
	 * Reposts itself on each run, so the single post in initData keeps the mark blinking.
	 */
	Runnable blinkTask = new BlinkRunnable(this);
	ImageView deleteButton;//删除按钮
	TextView nextText;//下一步
	private TextView closeText;//取消录制
	/**
	 * Set to 1 on each press and incremented on each undo tap; an odd value means highlight and an
	 * even value means delete.
	 */
	int pressCount;//按压录制的次数
	/**
	 * True while the last segment is highlighted for deletion; the next press repaints it blue.
	 */
	boolean lastSegmentMarked = false;
	/**
	 * Set by the touch listener once totalDuration reaches 5000 ms, and cleared by undo when the
	 * total falls below that.
	 */
	boolean canFinish = false;
	ImageView switchCameraButton;//切换前后置摄像头
	ImageView flashButton;//闪光灯
	/**
	 * Also chooses the orientation hint in startRecording: 90 for back, 270 for front.
	 */
	int facingMode = 1;//1: 后置摄像头, 0: 前置摄像头
	//指定配置
	private SegmentList segmentList;
	//设置录制视频存放路径
	String videoDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/videoTest/";

	String lastPath;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_videorecoder;
	}

	@Override
	protected void initViews() {
		switchCameraButton = (ImageView) findViewById(R.id.ivSwitchCamera);
		flashButton = (ImageView) findViewById(R.id.vFlash);
		surfaceView = (SurfaceView) findViewById(R.id.video_new_surfaceview);
		lastTimeMark = (ImageView) findViewById(R.id.video_new_img_time_atlast);
		startTimeMark = (ImageView) findViewById(R.id.video_new_img_time_start);
		deleteButton = (ImageView) findViewById(R.id.vDelete);
		startButton = (ImageButton) findViewById(R.id.ibStart);
		nextText = (TextView) findViewById(R.id.tvNext);
		closeText = (TextView) findViewById(R.id.tvClose);
		progressBar = (LinearLayout) findViewById(R.id.video_new_seekbar);
		//获取当前手机屏幕宽度
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		//设置底线的距左边距
		RelativeLayout.LayoutParams params =
				(RelativeLayout.LayoutParams) lastTimeMark.getLayoutParams();
		// The division is done first in integers: 1080 / 15 = 72, and 72 * 5 gives a 360 px
		// margin.
		params.leftMargin = (screenWidth / PROGRESS_DIVISIONS) * MARGIN_UNITS; //left ruler mark
		lastTimeMark.setLayoutParams(params);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Puts the live segments list into the holder, so it is serialized with the Bundle under
		// "parent_bean".
		segmentList.setSegments(segments);
		outState.putSerializable("parent_bean", segmentList);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onStart, so the restored list replaces the empty one that initData created.
		segmentList = (SegmentList) savedInstanceState.getSerializable("parent_bean");
		segments = segmentList.getSegments();
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void initData() {
		//设置标记闪烁
		handler.postDelayed(blinkTask, 0);
		//初始化全局变量
		pressCount = 0;
		this.totalDuration = 0;
		//创建视频存放目录
		File file = new File(videoDir);
		// mkdir creates only the last directory level, so the external storage root must already
		// exist.
		if (!file.exists()) {
			file.mkdir();
		}
		segments = new ArrayList<>();
		segmentList = new SegmentList();
		//视频轮廓预览
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push-buffer type is what older Android versions need for a camera preview surface; newer
		// versions set it automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		//获取系统设置
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		//给视频配置参数
		configureProfile();
	}

	@Override
	protected void onStart() {
		super.onStart();
		//打开摄像头
		camera = openCamera();
		// Camera.open() opens the back camera, whatever was chosen before the screen stopped.
		facingMode = 1;
		// camera is null when opening failed; no parameters are set then, and a later
		// startRecording falls into the error dialog.
		if (camera != null) {
			camera.setDisplayOrientation(90);//宽度大于长度   摄像头获取的是横向  这里如果不此处理  默许竖屏录制不正确
			// The camera stays locked to this process until startRecording unlocks it for
			// MediaRecorder.
			camera.lock();
			//配置摄像头参数
			configureCameraParams();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the reopen in onStart; releaseCamera checks for null, so running it after
		// surfaceDestroyed has no effect.
		releaseCamera();
	}

	//开启摄像头
	private Camera openCamera() {
		Camera c = null;
		try {
			// Camera.open() opens the first back-facing camera and returns null when there is
			// none; exceptions, such as a camera already in use, are swallowed, leaving null.
			c = Camera.open();
		} catch (Exception e) {

		}
		return c;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void initListeners() {
		//录制开始事件
		startButton.setOnTouchListener(new TouchRecordListener(this));
		//删除之前的录制事件
		deleteButton.setOnClickListener(new UndoClickListener(this));
		//闪光灯
		flashButton.setOnClickListener(new FlashToggleListener(this));
		//切换前后置摄像头
		switchCameraButton.setOnClickListener(new PreviewClickListener(this));
		//跳转下一步编辑界面
		nextText.setOnClickListener(new ComposeClickListener(this));
		//取消视频录制
		closeText.setOnClickListener(new BackClickListener(this));
		surfaceView.setOnClickListener(new PreviewClickListener(this));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Acting only on the first DOWN ignores key repeats and the UP, so one press opens one
			// dialog.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				if (segments.size() > 0) {
					showDiscardDialog();
				} else {
					releaseCamera();
					this.finish();
				}
			}
			// Every back event is consumed, including UP and repeats, so default back handling
			// never runs.
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	final void showDiscardDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定放弃这段视频吗？");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确认", new DeleteDialogClickListener(this));
		builder.create().show();
	}

	/**
	 * 切换前后置摄像头
	 */
	@SuppressLint("NewApi")
	final void switchCamera() {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			// Mode 1 is back, so this looks for the first front camera; otherwise it looks for the
			// first back camera. If no camera matches, nothing changes.
			if (facingMode == 1) {
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					if (cameraParams != null) {
						// Torch mode is switched off and its icon reset before the camera is
						// handed over.
						if (cameraParams.getFlashMode() != null && cameraParams.getFlashMode()
								.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
							cameraParams.setFlashMode("off");
							flashButton.setImageResource(R.drawable.photo_flash_off);
						}
						if (camera != null) {
							camera.setParameters(cameraParams);
						}
					}
					// The current camera is released before Camera.open(i), so the device is free,
					// and the preview restarts on the same holder.
					releaseCamera();
					camera = Camera.open(i);
					camera.setDisplayOrientation(90);//宽度大于长度   摄像头获取的是横向  这里如果不此处理  默许竖屏录制不正确
					camera.lock();
					startPreview(surfaceHolder);
					facingMode = 0;
					break;
				}
			} else {
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					releaseCamera();
					camera = Camera.open(i);
					camera.setDisplayOrientation(90);//宽度大于长度   摄像头获取的是横向  这里如果不此处理  默许竖屏录制不正确
					camera.lock();
					startPreview(surfaceHolder);
					facingMode = 1;
					break;
				}
			}
		}
	}

	/**
	 * 视频录制设置
	 */
	private void configureCameraParams() {
		// Needs profile from configureProfile and preferences from initData; both are set in
		// onCreate, before onStart calls this method.
		cameraParams = camera.getParameters();
		cameraParams.setPreviewSize(profile.videoFrameWidth, profile.videoFrameHeight);
		cameraParams.setPreviewFrameRate(profile.videoFrameRate);
		cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		String whiteBalance = preferences.getString("pref_camera_whitebalance_key",
				"auto");
		// A stored value is applied only if the camera lists it, so setParameters is not given an
		// unsupported option.
		if (containsOption(whiteBalance, cameraParams.getSupportedWhiteBalance())) {
			cameraParams.setWhiteBalance(whiteBalance);
		}
		String colorEffect = preferences.getString("pref_camera_coloreffect_key",
				"none");
		if (containsOption(colorEffect, cameraParams.getSupportedColorEffects())) {
			cameraParams.setColorEffect(colorEffect);
		}
		// setParameters throws a RuntimeException on values the camera rejects; the error is
		// printed and the camera keeps its previous parameters.
		try {
			camera.setParameters(cameraParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始录制视频
	 */
	@SuppressLint("NewApi")
	final void startRecording() {
		try {
			currentSegment = new RecordSegment();
			// The millisecond timestamp keeps the file names of successive segments distinct.
			currentPath = videoDir + System.currentTimeMillis() + ".mp4";
			currentSegment.setPath(currentPath);
			//mediaRecorder.prepare()时会发生异常
			camera.unlock();
			//指定视频编码
			mediaRecorder = new MediaRecorder();
			// The camera was unlocked just above, which MediaRecorder requires before using it.
			// The setters must run in this order: camera, sources, profile, then output.
			mediaRecorder.setCamera(camera);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setProfile(profile);
			// Overrides the profile's bit rate with 1024 × 1024 bits per second.
			mediaRecorder.setVideoEncodingBitRate(1048576);
			//设置最大录制时长
			mediaRecorder.setMaxDuration(35000);
			mediaRecorder.setOutputFile(currentPath);
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				// The back camera needs a 90° hint and the front camera 270°, so the saved
				// portrait video plays upright, matching setDisplayOrientation(90).
				if (facingMode == 1) {
					mediaRecorder.setOrientationHint(90);
				} else if (facingMode == 0) {
					mediaRecorder.setOrientationHint(270);
				}
			}
			mediaRecorder.setOnInfoListener(new RecorderInfoListener(this));
			mediaRecorder.setOnErrorListener(new RecorderErrorListener(this));

			// prepare must come before start. Any failure in this chain, including unlock on a
			// null camera, reaches the catches and shows the error dialog.
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			showErrorDialog();
		} catch (IOException e) {
			e.printStackTrace();
			showErrorDialog();
		} catch (RuntimeException e) {
			e.printStackTrace();
			showErrorDialog();
		}
	}

	/**
	 * 错误警示框
	 */
	final void showErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("该设备暂不支持视频录制");
		builder.setTitle("出错啦");
		// Confirming goes through DialogDismissListener, which dismisses the dialog and finishes
		// the activity.
		builder.setPositiveButton("确认", new DialogDismissListener(this));
		builder.create().show();
	}

	/**
	 * 结束录制视频
	 */
	final void stopRecording() {
		//每次录制结束都将当前录制片段保存到列表用于批量处理
		if (currentSegment != null) {
			// currentDuration counts only the time of the current press, so it is the segment's
			// duration.
			currentSegment.setDuration(currentDuration);
			currentSegment.setFacing(facingMode);
			segments.add(currentSegment);
		}

		// mediaRecorder is null when startRecording failed before creating it, for example on a
		// null camera.
		if (mediaRecorder != null) {
			try {
				// Listeners are detached first, so no callback reaches the activity while the
				// recorder is being torn down.
				mediaRecorder.setOnErrorListener(null);
				mediaRecorder.setOnInfoListener(null);
				// stop() throws a RuntimeException when too little data was recorded, which sends
				// control to the catch.
				mediaRecorder.stop();
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
				// totalDuration already includes this press, because the touch listener adds it
				// before calling here. A 2000 ms first press is discarded; a 2000 ms press after
				// 4000 ms is kept.
				if (totalDuration < 3000) {
					discardShortSegment();
				}
			} catch (Exception e) {
				// After a failed stop the recorder is still released, and the segment just added
				// is then discarded.
				mediaRecorder.release();
				mediaRecorder = null;
				discardShortSegment();
			}
		}
	}

	/**
	 * 丢弃过短的视频
	 */
	private void discardShortSegment() {
		Toast.makeText(this, "单次录制视频最少3秒", Toast.LENGTH_LONG).show();
		//remove progress share shot
		if (progressBar.getChildCount() > 1) {
			progressBar.removeViewAt(progressBar.getChildCount() - 1); //only
			progressBar.removeViewAt(progressBar.getChildCount() - 1); //last one
		}
		// The last entry is the segment that stopRecording has just appended.
		if (segments.size() > 0) {
			for (int i = 0; i < segments.size(); i++) { //remove the file of the last record
				File fileRemoved = new File(segments.get(segments.size() - 1).getPath());
				if (fileRemoved.exists()) { //if current file exits, remove it
					fileRemoved.delete();
				}
			}
			//remove last record
			segments.remove(segments.size() - 1);
			//hide/show the buttons
			if (segments.size() <= 0) {
				// With no segment left, the controls return to their starting state: undo and next
				// hidden, camera switch shown.
				deleteButton.setVisibility(View.GONE);
				nextText.setVisibility(View.GONE);
				switchCameraButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * @param option : target option
	 * @param choices: candidates
	 * @return true if target is inclded in candidates
	 * false for others
	 */
	private static boolean containsOption(String option, List<String> choices) {
		// A null list means the camera reports no choices, so the option is rejected.
		return choices != null && choices.indexOf(option) >= 0;
	}

	public static boolean isValidQuality(String value) {
		// Putting the constant first in equals makes a null value return false.
		return "youtube".equals(value)
				|| "high".equals(value);
	}

	/**
	 * 配置视频参数
	 */
	private void configureProfile() {
		// Reads preferences, so initData must assign them before calling this method.
		isValidQuality(preferences.getString("pref_video_quality_key", "high"));
		Intent intent = getIntent();
		if (intent.hasExtra(MediaStore.EXTRA_VIDEO_QUALITY)
				&& intent.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0) > 0) {
		}
		//force the proper setting
		profile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
		//放大分辨率提高画质
		profile.videoFrameWidth *= 2f;
		// The compound assignment with 2f converts back to int, so 320x240 becomes 640x480;
		// configureCameraParams also uses this as the preview size.
		profile.videoFrameHeight *= 2f;
		// startRecording replaces this bit rate, because its setVideoEncodingBitRate call comes
		// after setProfile.
		profile.videoBitRate = 768000;
		//配置编码格式
		CamcorderProfile highQualityProfile =
				CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
		// The codecs come from the high-quality profile, while the frame size stays at the doubled
		// low-profile values.
		profile.videoCodec = highQualityProfile.videoCodec;
		profile.audioCodec = highQualityProfile.audioCodec;
		// The MPEG-4 container matches the .mp4 names that startRecording gives each file.
		profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
	}

	/**
	 * Counts down the time left of the 30000 ms budget and turns elapsed press time into the width
	 * of the last progress marker. The touch listener starts it on press and cancels it on
	 * release.
	 */
	class ProgressTimer extends CountDownTimer {

		public ProgressTimer(long millisInFuture/*总时间*/, long countDownInterval/*间隔时间*/) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The countdown started from 30000 - totalDuration, so this is the elapsed press time:
			// with 10000 ms total and 17000 ms left, 30000 - 17000 - 10000 = 3000 ms.
			currentDuration = (int) (30000 - millisUntilFinished - totalDuration);
			// Next is enabled by a prior total above 5000 ms or, when nothing is recorded yet, by
			// a current press above 5000 ms.
			if (totalDuration > 0 && totalDuration > 5000
					|| totalDuration == 0 && currentDuration > 5000) {
				nextText.setEnabled(true);
			}
			//更新进度条长度：每秒占一个划分单位
			if (progressBar.getChildCount() > 0) {
				// The last child is the blue marker of this press, because the black divider is
				// only added on release.
				ImageView lastFamiliar =
						(ImageView) progressBar.getChildAt(progressBar.getChildCount() - 1);
				LinearLayout.LayoutParams layoutParams =
						(LinearLayout.LayoutParams) lastFamiliar.getLayoutParams();
				// One division per second plus 1 px: at 72 px per second, a 2500 ms press gives
				// 2.5 * 72 + 1 = 181 px.
				layoutParams.width = (int) (currentDuration / 1000f * (screenWidth / PROGRESS_DIVISIONS)) + 1;
				lastFamiliar.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * 进度条当前记录标记处理：填充蓝色
	 */
	final void addBlueMarker() {
		ImageView marker = new ImageView(this);
		marker.setBackgroundColor(getResources().getColor(R.color.color_1f8fe4));
		// Starts 1 dp wide; ProgressTimer widens this last child as the press continues.
		marker.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this, 1f), ViewGroup.LayoutParams.MATCH_PARENT));
		progressBar.addView(marker);
	}

	/**
	 * 在两段视频之间添加黑色分割
	 */
	final void addBlackMarker() {
		ImageView marker = new ImageView(this);
		marker.setBackgroundColor(Color.BLACK);
		// A 2 dp divider appended on release; undo and discardShortSegment remove it together with
		// the blue marker before it.
		marker.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this, 2f), ViewGroup.LayoutParams.MATCH_PARENT));
		progressBar.addView(marker);
	}

	//------------------预览相关事件

	/**
	 * 预览视频轮廓
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// startPreview checks for null, so after a failed camera open the surface simply stays
		// blank.
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		//nothing
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// A preview cannot outlive its surface, so the camera is released here; onPause does the
		// same, and the null check makes the second call do nothing.
		releaseCamera();
	}

	/**
	 * 开始视频预览
	 */
	private void startPreview(SurfaceHolder holder) {
		try {
			if (camera != null) {
				//to be ready for reconnecting.
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			}
		} catch (IOException ioe) {
			// fail to re-connect
		}
	}

	/**
	 * 释放摄像头资源
	 */
	final void releaseCamera() {
		if (camera != null) {
			//set null to stop callback
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Clearing the field makes the null checks elsewhere treat the camera as closed.
			camera = null;
		}
	}
}
