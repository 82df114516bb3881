/*
 * Runs a hold-to-record screen. Pressing the record button records a piece into a MediaObject,
 * releasing it stops the piece, and all pieces together are capped at MAX_DURATION. The recorder
 * is built in onStart the first time, prepared again on later starts, and released in onStop
 * unless encoding already released it. ActivityHandler paints progress, polls the length and stops
 * at the cap, which then starts encoding. EncodeTask encodes off the main thread and, on success,
 * sends the output path to PublishActivity inside a MediaData extra.
 */
package cc.xwg.show.ui.publish.videorecoder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.xwg.show.R;
import cc.xwg.show.bean.MediaData;
import cc.xwg.show.ui.publish.PublishActivity;
import cc.xwg.show.util.CommonDialog;
import cc.xwg.show.util.FileUtils;
import cc.xwg.show.util.NetworkUtils;

import com.yixia.camera.RecorderSettings;
import com.yixia.camera.VideoEncoder;
import com.yixia.camera.model.MediaObject;
import com.yixia.camera.view.CameraNdkView;

import java.io.File;

public class MediaRecorderActivity extends VideoBaseActivity implements View.OnClickListener, com.yixia.camera.RecorderListeners.OnErrorListener,
		com.yixia.camera.RecorderListeners.OnPreparedListener {

	public static final String TAG = "MediaRecorderActivity";

	// 视频最大时长
	public static final int MAX_DURATION = 30 * 1000;
	// 视频最小时长
	public static final int MIN_DURATION = 3 * 1000;

	/**
	 * Message codes read by ActivityHandler; the values only need to differ from one another.
	 */
	static final int MSG_PROGRESS = 0;
	static final int MSG_STOP = 1;
	static final int MSG_CHECK_DURATION = 2;

	/**
	 * Created along with the activity, so its messages run on the thread that built the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new ActivityHandler(this);

	private CameraNdkView cameraView;
	ProgressView progressView;
	private TextView closeButton;
	TextView nextButton;
	private ImageButton flashButton;
	/**
	 * Only picks the button icon; the flash itself is switched by recorder.toggleFlashMode() on
	 * each tap.
	 */
	private boolean flashOn = false;
	ImageButton recordButton;
	private ImageView switchCameraButton;

	com.yixia.camera.VideoRecorder recorder;
	MediaObject mediaObject;

	/**
	 * Screen width in pixels. It is used as the preview height and as the size passed to the
	 * encoder.
	 */
	private int screenWidth;

	// 是否正在录制
	volatile boolean recording;

	/**
	 * Volatile because the encoding worker thread writes it and onStop reads it on the main
	 * thread.
	 */
	private volatile boolean encoded;

	// 编码中
	private volatile boolean encoding;

	private EncodeTask encodeTask;

	/**
	 * Result of the 20 MB check in onCreate. It is only used to choose the error text when
	 * recorder setup fails.
	 */
	private boolean storageOk = true;

	private View.OnTouchListener touchListener = new RecordTouchListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		screenWidth = com.yixia.camera.util.DeviceUtils.getScreenWidth(this);
		setContentView(R.layout.activity_recoder);
		initViews();

		// 存储空间判定
		storageOk = FileUtils.hasEnoughSpaceMb(this, 20);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		cameraView = (CameraNdkView) findViewById(R.id.video_new_surfaceview);
		progressView = (ProgressView) findViewById(R.id.record_progress);
		closeButton = (TextView) findViewById(R.id.tvClose);
		closeButton.setOnClickListener(this);
		nextButton = (TextView) findViewById(R.id.tvNext);
		nextButton.setOnClickListener(this);
		flashButton = (ImageButton) findViewById(R.id.vFlash);
		flashButton.setOnClickListener(this);
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			flashButton.setVisibility(View.GONE);
		}
		switchCameraButton = (ImageView) findViewById(R.id.ivSwitchCamera);
		switchCameraButton.setOnClickListener(this);
		recordButton = (ImageButton) findViewById(R.id.ibStart);
		recordButton.setOnTouchListener(touchListener);
		// The preview height is set to screenWidth, the same value later passed to the encoder.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
		params.height = screenWidth;
		cameraView.setLayoutParams(params);
		progressView.invalidate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 若录制还未初始化
		if (recorder == null) {
			initRecorder();
		} else {
			// After a stop, the same recorder is pointed at the current surface and prepared again
			// rather than rebuilt, so mediaObject and its pieces are kept.
			recorder.setSurfaceHolder(cameraView.getHolder());
			recorder.prepare();
		}
		getRecordedDuration();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A piece still recording ends here, with its pending auto-stop.
		if (recording) {
			stopRecording();
		}
		if (recorder != null && !encoded) {
			recorder.release();
		}
	}

	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		// Asks for confirmation only when mediaObject.getDuration() is above 1. Otherwise it calls delete() and
		// leaves directly.
		if (mediaObject != null && mediaObject.getDuration() > 1) {
			new CommonDialog.Builder(this).setConfirmListener(new CancelDialogClickListener(this))
					.setMessage("取消录制")
					.setCancelOnTouchOutside(false)
					.create().show();
		} else {
			if (mediaObject != null) {
				mediaObject.delete();
			}
			super.onBackPressed();
		}
	}

	/**
	 * 初始化摄像头
	 */
	private void initRecorder() {
		// Bit rate is 800 on large screens and 600 otherwise, in the units the recorder takes.
		recorder = new com.yixia.camera.VideoRecorder();
		recorder.setOnErrorListener(this);
		recorder.setOnPreparedListener(this);
		recorder.setVideoBitRate(NetworkUtils.isLargeScreen(this) ? 800 : 600);

		recorder.setSurfaceView(cameraView);

		// The current time in ms serves as both the media key and the folder name under the video
		// cache dir, so each session gets its own folder.
		String key = String.valueOf(System.currentTimeMillis());
		mediaObject = recorder.setOutputDirectory(key, RecorderSettings.getVideoCacheDir() + key);
		// A null mediaObject means output setup failed. The record, switch and flash buttons are
		// then disabled, while close stays usable.
		if (mediaObject != null) {
			recorder.prepare();
			recorder.setCameraFilter("");
			// The cap stored here is what ProgressView reads in setData to scale its bar.
			mediaObject.setMaxDuration(MAX_DURATION);
			// 更新进度
			progressView.setData(mediaObject);
		} else {
			if (!storageOk) {
				Toast.makeText(this, "手机存储剩余空间不足，请释放部分空间或插入SD卡", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "视频录制初始化失败", Toast.LENGTH_SHORT).show();
			}
			recordButton.setEnabled(false);
			switchCameraButton.setEnabled(false);
			flashButton.setEnabled(false);
		}
	}

	/**
	 * 开始拍摄
	 */
	final void startRecording() {
		// Set before the recorder starts, so the first MSG_PROGRESS and MSG_CHECK_DURATION see it
		// and keep looping.
		recording = true;
		if (recorder != null) {
			recorder.startRecord();
		}
		// 开始进度计时器
		if (handler != null) {
			handler.sendEmptyMessage(MSG_PROGRESS);
			// Auto-stop fires when the cap is reached. For example, with getDuration() at 12000 it fires
			// after 18000 ms.
			handler.sendEmptyMessageDelayed(MSG_STOP, MAX_DURATION - mediaObject.getDuration());
		}
		// Clears any pending duration poll first, so only one poll loop runs.
		handler.removeMessages(MSG_CHECK_DURATION);
		handler.sendEmptyMessage(MSG_CHECK_DURATION);
	}

	/**
	 * 停止拍摄
	 */
	final void stopRecording() {
		// Clearing recording ends the progress and poll loops at their next run; removing MSG_STOP
		// cancels this piece's pending auto-stop.
		recording = false;
		// 终止拍摄
		if (recorder != null) {
			recorder.stopRecord();
		}
		handler.removeMessages(MSG_STOP);
	}

	/**
	 * 开始视频编码
	 */
	final void startEncoding() {
		// Encoding needs at least 100 MB free; with less, a request only shows a toast.
		if (com.yixia.camera.util.FileUtils.getFreeSpaceMb() < 100.0) {
			Toast.makeText(this, "手机存储不足！", Toast.LENGTH_SHORT).show();
			return;
		}
		// A repeat request while EncodeTask runs only shows the loading dialog again.
		if (encoding) {
			showLoading("正在视频编码，请稍候...");
			return;
		}
		if (isFinishing() || recorder == null || mediaObject == null || encoding) {
			return;
		}
		// Set on the main thread before execute(), so a second request cannot start another task.
		encoding = true;
		encodeTask = new EncodeTask();
		encodeTask.execute();
	}

	final int getRecordedDuration() {
		// Returns 0 while finishing or before mediaObject exists, which callers treat as nothing
		// recorded.
		return isFinishing() || mediaObject == null ? 0 : mediaObject.getDuration();
	}

	@Override
	public void onVideoError(int what, int extra) {
		Toast.makeText(this, "视频录制失败，请检查权限是否开启！", Toast.LENGTH_SHORT).show();
		// Any video error from the recorder closes the screen after the toast.
		finish();
	}

	@Override
	public void onAudioError(int what, String message) {
		Toast.makeText(this, "麦克风设置失败，请检查权限是否开启!", Toast.LENGTH_SHORT).show();
		// The first toast is shown directly and AudioErrorToast posts a second one; the activity
		// stays open.
		runOnUiThread(new AudioErrorToast(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vFlash:
			if (flashOn) {
				flashOn = false;
				flashButton.setImageResource(R.drawable.photo_flash_off);
			} else {
				flashOn = true;
				flashButton.setImageResource(R.drawable.photo_flash_on);
			}
			recorder.toggleFlashMode();
			break;
		case R.id.tvClose:
			// Close deletes the recorded data without asking, unlike onBackPressed.
			if (mediaObject != null) {
				mediaObject.delete();
			}
			finish();
			break;
		case R.id.tvNext:
			int duration = getRecordedDuration();
			// Next only encodes with at least MIN_DURATION (3000 ms) recorded; at 2500 ms, for
			// example, it shows the too-short toast.
			if (duration < MIN_DURATION) {
				Toast.makeText(this, "视频录制太短！", Toast.LENGTH_SHORT).show();
				break;
			}
			startEncoding();
			break;
		case R.id.ivSwitchCamera:
			recorder.switchCamera();
			break;
		default:
			break;
		}
	}

	/**
	 * 对焦监听
	 */
	@Override
	public void onPrepared() {
		if (recorder != null) {
			// Requests one autofocus each time the recorder reports it is prepared.
			recorder.autoFocus(new FocusCallbackListener(this));
		}
	}

	/**
	 * 编码
	 */
	class EncodeTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the background work, so the loading dialog is up for
			// the whole encode.
			showLoading("正在视频编码，请稍后...");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs on a worker thread. The encoder writes to getOutputTempVideoPath(), the same
			// path onPostExecute checks and hands on.
			boolean success = VideoEncoder.encode(mediaObject, mediaObject.getOutputTempVideoPath(), screenWidth,
					true);
			if (success && recorder != null) {
				recorder.release();
				// Tells onStop not to repeat recorder.release().
				encoded = true;
			}
			return success;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clears the busy flag so a later Next tap can encode again.
			encoding = false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Back on the main thread, the dialog is closed whatever the result.
			dismissLoading();
			if (result) {
				Intent intent = new Intent(MediaRecorderActivity.this, PublishActivity.class);
				intent.putExtra("dataType", MediaData.TYPE_VIDEO);
				MediaData data = new MediaData();
				data.dataType = MediaData.TYPE_VIDEO;
				data.setOriginalDataPath(mediaObject.getOutputTempVideoPath());
				intent.putExtra("data", data);
				intent.putExtra("from", "MediaRecorderActivity");
				File f = new File(mediaObject.getOutputTempVideoPath());
				// The intent is sent only if the encoded file exists; otherwise the activity stays
				// open and shows a toast.
				if (f.exists()) {
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(MediaRecorderActivity.this, "视频文件不存在",
							Toast.LENGTH_SHORT).show();
				}
			}
			if (!result) {
				Toast.makeText(MediaRecorderActivity.this, "视频编码失败",
						Toast.LENGTH_SHORT).show();
			}
			// Cleared after every completed run, so a failed encode can be tried again.
			encoding = false;
		}
	}
}
