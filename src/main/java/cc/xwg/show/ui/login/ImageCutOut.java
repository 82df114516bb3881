/*
 * Lets the user drag and pinch an image behind a ClipView frame, then crops the framed square from
 * a screenshot of the window. initOther works out the usable height, and loadImage reads the path
 * from the intent. Files over 300 KB are orientation-fixed and recompressed to a temp file, then
 * decoded scaled to cropOffset. onTouch turns gestures into imageMatrix. The right-mark action
 * crops with cropSquare, caches the bitmap under imagePath and returns the cached file's path as
 * the "path" extra. All three bitmaps are recycled in onDestroy.
 */
package cc.xwg.show.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.xwg.show.R;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.ui.widget.ClipView;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.DisplayUtils;
import cc.xwg.show.util.FileCache;
import cc.xwg.show.util.ImageUtils;

import java.io.File;

public class ImageCutOut extends BaseActivity implements View.OnTouchListener{

	public static final String IMAGE_BECUTOUT = "image_becutout";

	ImageView imageView;
	ClipView clipView;

	String imagePath;

	File imageFile;

	Bitmap sourceBitmap;
	Bitmap cropBitmap;
	Bitmap resultBitmap;
	
	View decorView;
	
	/**
	 * imageMatrix is the live transform. savedMatrix is a snapshot taken when a gesture starts,
	 * and each move rebuilds from it, so deltas never pile up.
	 */
	Matrix imageMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	
	static final int MODE_NONE = 0;
	static final int MODE_DRAG = 1;
	static final int MODE_ZOOM = 2;
	/**
	 * Starts as MODE_NONE, becomes MODE_DRAG on first touch and MODE_ZOOM on a second finger, and
	 * returns to MODE_NONE when any pointer lifts.
	 */
	int touchMode = MODE_NONE;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	/**
	 * Finger spacing when the second pointer went down; it is the divisor for the zoom scale.
	 */
	float oldDist = 1f;

	/**
	 * Half the height left below the status bar and title, used as both the target width and
	 * height when decoding. Example: screen 1920, status bar 75, title 96+1 gives (1920-75-97)/2 =
	 * 874.
	 */
	int cropOffset = 0;

	/**
	 * Both are added to the crop's top edge in cropSquare, because the capture covers the whole
	 * window.
	 */
	int statusBarHeight = 0;
	int titleHeight = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.imagecutout;
	}

	@Override
	protected void initData() {
		imageView = (ImageView) findViewById(R.id.imagecutout_iv);
		clipView = (ClipView) findViewById(R.id.imagecutout_clipview);
	}

	@Override
	protected void bindData() {
		imageView.setOnTouchListener(this);
	}

	@Override
	protected void initOther() {
		setLeftText("裁剪");
		showRightMarkText("使用");
		int[] size = DisplayUtils.getScreenSize();
		int screenHeight = size[1];
		statusBarHeight = DisplayUtils.getStatusBarHeight(ImageCutOut.this);
		titleHeight = getResources().getDimensionPixelSize(
				R.dimen.title_height)+1;
		cropOffset = (screenHeight - statusBarHeight - titleHeight) / 2;
		loadImage();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	private void loadImage() {
		imagePath = getIntent().getStringExtra(
				"path");
		DisplayMetrics dm = new DisplayMetrics();

		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		// An empty path, or a missing or zero-length file, shows a toast and closes with no
		// result.
		if (TextUtils.isEmpty(imagePath)) {
			AppUtils.showToastText(getApplicationContext(), "文件不可用");
			this.finish();
		}else {
			File file = new File(imagePath);
			if (file == null || !file.exists() || file.length() <= 0) {
				AppUtils.showToastText(getApplicationContext(), "文件不可用");
				this.finish();
			}else {
				// Size in KB by integer division. Example: 307,200 bytes gives 300 and takes the
				// direct branch, while 308,224 bytes gives 301 and is recompressed.
				long fileSize = file.length() / 1024;
				if (fileSize > 300) {
					String temp = ImageUtils.createTempImagePath();
					// A null from fixOrientation keeps the original path.
					File cachedFile = ImageUtils.fixOrientation(getApplicationContext(), new File(imagePath));
					if (cachedFile != null) {
						imagePath = cachedFile.getAbsolutePath();
					}
					// If recompression succeeds the temp file replaces imagePath, so the later
					// cache key is the temp path.
					boolean recompress = ImageUtils.compressLargeImage(
							imagePath, "", dm.density, temp);
					if (recompress) {
						imagePath = temp;
					}
					sourceBitmap = ImageUtils.loadScaledBitmap(imagePath, cropOffset,
							cropOffset);
					if (sourceBitmap != null) {
						imageView.setImageBitmap(sourceBitmap);
					}
				}else {
					sourceBitmap = ImageUtils.loadScaledBitmap(imagePath, cropOffset,
							cropOffset);
					if (sourceBitmap != null) {
						imageView.setImageBitmap(sourceBitmap);
					}else {
						AppUtils.showToastText(getApplicationContext(), "加载失败，请重选图片");
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清空bitmap，释放内存空间
		if (sourceBitmap != null) {
			sourceBitmap.recycle();
		}
		if (cropBitmap != null) {
			cropBitmap.recycle();
		}
		if (resultBitmap != null) {
			resultBitmap.recycle();
		}
		System.gc();
	}

	@Override
	protected void onRightMarkClick() {
		super.onRightMarkClick();
		// The crop is cached under imagePath and the cached file's path is returned. The caller
		// loads the cropped image from it.
		resultBitmap = cropSquare();
		// The crop is cached under imagePath and fileForHashPath maps that same key to the
		// returned file path. The two calls must use the same imagePath.
		if (resultBitmap != null) {
			ImageUtils.cacheBitmap(getApplicationContext(), imagePath,
					resultBitmap);

			setResult(RESULT_OK,
					new Intent().putExtra("path",
							new FileCache(getApplicationContext()).fileForHashPath(imagePath)));
			finish();
		} else {
			AppUtils.showToastText(getApplicationContext(), "截取失败");
		}
	}

	/**
	 * Side length is half the clipView height, centred horizontally, with the top a quarter of the
	 * height down plus the status bar and title. Example: clipView 1080x1748 with offsets 75 and
	 * 97 gives side 874, x (1080-874)/2 = 103 and y 437+75+97 = 609.
	 */
	private Bitmap cropSquare() {
		cropBitmap = captureWindow();

		int clipWidth = clipView.getWidth();
		int clipHeight = clipView.getHeight();
		int clipSize = clipHeight / 2;

		cropBitmap = Bitmap.createBitmap(cropBitmap,
				(clipWidth - clipSize) / 2, clipHeight / 4 + statusBarHeight
						+ titleHeight, clipSize, clipSize);

		return cropBitmap;
	}

	/** 截图（截取屏幕可见区域）*/
	private Bitmap captureWindow() {
		// The decor view's drawing cache holds the whole window, including the status bar and
		// title, hence the offsets in cropSquare.
		decorView = getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache();
		return decorView.getDrawingCache();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// Masking the action lets a second finger's down and up events be told apart from the
		// first finger's.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = MODE_DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Zoom starts only when the fingers are more than 10 px apart, which keeps the scale
			// ratio away from a near-zero divisor.
			if (oldDist > 10f) {
				savedMatrix.set(imageMatrix);
				midPoint(midPoint, event);
				touchMode = MODE_ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			touchMode = MODE_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == MODE_DRAG) {
				// Rebuilt from the snapshot, so the translation equals the total movement since
				// ACTION_DOWN.
				imageMatrix.set(savedMatrix);
				imageMatrix.postTranslate(event.getX() - startPoint.x,
						event.getY() - startPoint.y);
			} else if (touchMode == MODE_ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					imageMatrix.set(savedMatrix);
					// Example: fingers 200 px apart at start and 300 px now give scale 1.5 about
					// the starting midpoint.
					float scale = newDist / oldDist;
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		}
		view.setImageMatrix(imageMatrix);
		// The event is always consumed, so this view keeps receiving the move events that follow.
		return true;
	}

	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		// Only the first two pointers count; a third finger is ignored.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

}
