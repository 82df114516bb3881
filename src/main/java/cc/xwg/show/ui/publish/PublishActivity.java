/*
 * Builds a post from selected photos or a recorded video, typed text, a date and a visibility
 * choice, then hands it to PublishService. loadMedia fills mediaList according to which screen
 * sent the intent, and MediaAdapter shows that list in the grid with an optional add cell. The
 * topic and visibility screens are started for results that onActivityResult writes back into the
 * text and the privacy field, and the date picker sets timestamp, which formatTime shows with the
 * child's age. Publishing checks the media, the child and the user, packs everything into a
 * ContentBean and starts the service.
 */
package cc.xwg.show.ui.publish;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.ContentBean;
import cc.xwg.show.bean.MediaData;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.config.AppConstants;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.ui.publish.album.AlbumManager;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.CommonDialog;
import cc.xwg.show.util.DateUtils;
import cc.xwg.show.util.FileUtils;
import cc.xwg.show.util.ImageUtils;
import cc.xwg.show.util.PrefsHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

public class PublishActivity extends BaseActivity implements TextWatcher, View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	/**
	 * Request codes that let onActivityResult tell the topic, visibility and media edit results
	 * apart.
	 */
	private final static int REQUEST_TOPIC = 256;
	private final static int REQUEST_PRIVACY = 257;
	final static int REQUEST_EDIT_MEDIA = 258;

	private EditText etInput;

	/*
	 * 当前页面字数
	 */
	private TextView wordCount;

	/*
	 * 孩子年龄和日期
	 */
	TextView childTimeView;
	/*
	 * 当前权限可选择
	 */
	private TextView privateView;
	private View emojiButton;
	private View topicButton;

	/*
	 * 图片
	 */
	private GridView imageGrid;
	private List<MediaData> mediaList;
	/**
	 * The media item an edit result is written to; it must point at a list item before a
	 * REQUEST_EDIT_MEDIA result arrives.
	 */
	MediaData currentMedia;
	private MediaAdapter mediaAdapter;

	/*
	 * 表情面板
	 */
	LinearLayout emojiPanel;

	/*
	 * 孩子 时间 ，日期
	 */
	private Child child;
	/**
	 * Post time in milliseconds; it starts as now in initOther and is sent to the server in
	 * seconds.
	 */
	long timestamp;

	// 1 图片 2 视频
	private int mediaType = 0;
	// 权限
	private PrivacyOption privacy = AppConstants.VISIBILITY_OPTIONS[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the screen first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent replaces the grid contents with the media it describes.
		loadMedia(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_publish;
	}

	@Override
	protected void initData() {
		etInput = (EditText) findViewById(R.id.etInput);
		wordCount = (TextView) findViewById(R.id.tvInputNum);
		childTimeView = (TextView) findViewById(R.id.tvChidTime);
		privateView = (TextView) findViewById(R.id.tvPrivate);
		emojiButton = findViewById(R.id.ivEmoj);
		topicButton = findViewById(R.id.ivTopic);
		emojiPanel = (LinearLayout) findViewById(R.id.llEmoj);
		imageGrid = (GridView) findViewById(R.id.gvImages);
		updateWordCount(0);
		privateView.setText(privacy.getName());
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		leftText.setText("晒时光");

		rightMarkButton.setVisibility(View.VISIBLE);
		rightMarkButton.setText("发布");

	}

	@Override
	protected void bindData() {
		childTimeView.setOnClickListener(this);
		privateView.setOnClickListener(this);
		emojiButton.setOnClickListener(this);
		topicButton.setOnClickListener(this);
		etInput.addTextChangedListener(this);
		etInput.setOnClickListener(new PublishHidePanelListener(this));
	}

	@Override
	protected void initOther() {
		// child must be set before formatTime runs, since the age part depends on it.
		this.timestamp = System.currentTimeMillis();
		child = ChildRepository.findCurrentChild();
		loadMedia(getIntent());
		childTimeView.setText(formatTime(timestamp));
	}

	/**
	 * Rebuilds mediaList from the "from" extra: PhotoListActivity takes the whole album selection,
	 * PhotoEditActivity first adds the edited item to that selection and then takes it all, and
	 * MediaRecorderActivity puts its single video in. The list is cleared first so a repeated call
	 * replaces rather than appends.
	 */
	private void loadMedia(Intent intent) {
		if (null == mediaList) {
			mediaList = new ArrayList<MediaData>();
		}
		mediaList.clear();
		String from = intent.getStringExtra("from");
		if (from.equals("PhotoListActivity")) {
			mediaType = MediaData.TYPE_IMG;
			List<MediaData> result = AlbumManager.getInstance().getSelected();
			mediaList.addAll(result);
		} else if (from.equals("PhotoEditActivity")) {
			mediaType = MediaData.TYPE_IMG;
			MediaData data = (MediaData) intent.getSerializableExtra("data");
			// The contains check keeps an edited item from being selected twice.
			if (!AlbumManager.getInstance().getSelected().contains(data)) {
				AlbumManager.getInstance().select(data);
			}

			mediaList.addAll(AlbumManager.getInstance().getSelected());
		} else if (from.equals("MediaRecorderActivity")) {
			mediaType = MediaData.TYPE_VIDEO;
			MediaData data = (MediaData) intent.getSerializableExtra("data");
			mediaList.add(data);
		}

		// The adapter is made once and keeps a reference to mediaList, which is filled in place,
		// so setting it again is enough to show the new contents.
		if (null == mediaAdapter) {
			mediaAdapter = new MediaAdapter(mediaType, mediaList);
		}
		imageGrid.setAdapter(mediaAdapter);
	}

	String formatTime(long timestamp) {
		// The birthday is stored in seconds and is multiplied by 1000 to get milliseconds; without
		// a current child only the date is shown.
		String age = null == child ? null : DateUtils.formatAgeBetweenWithFlag(child.getBirthday() * 1000L, timestamp, true);
		String date = DateUtils.formatDateWithPattern(timestamp, "yyyy-MM-dd");
		// Two spaces separate the age from the date; with no age only the yyyy-MM-dd date is
		// returned.
		return null == age ? date : age + "  " + date;
	}

	/**
	 * mode 2 is video and shows only the items. Any other mode adds an "add" cell at the end until
	 * maxCount items are selected.
	 */
	class MediaAdapter extends BaseAdapter {

		/**
		 * mode is compared with MediaData.TYPE_VIDEO; medias is the activity's own list, so
		 * changes to mediaList show after notifyDataSetChanged or setAdapter.
		 */
		int mode;
		List<MediaData> medias;
		PublishActivity activity = PublishActivity.this;
		public DisplayImageOptions displayOptions;

		public MediaAdapter(int mode, List<MediaData> medias) {
			this.mode = mode;
			this.medias = medias;
			this.displayOptions = ImageUtils.displayOptions(R.drawable.album_loading);
		}

		@Override
		public int getCount() {
			if (mode == MediaData.TYPE_VIDEO) {
				return medias.size();
			} else {
				if (medias.size() == AlbumManager.maxCount) {
					return medias.size();
				} else {
					return medias.size() + 1;
				}
			}
		}

		@Override
		public Object getItem(int position) {
			return medias.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles convertView when the grid passes one in, and inflates the cell otherwise.
			if (null == convertView) {
				convertView = LayoutInflater.from(PublishActivity.this).inflate(R.layout.item_publish_photos, null);
			}
			ImageView thumb = (ImageView) convertView.findViewById(R.id.ivImg);
			ImageView delete = (ImageView) convertView.findViewById(R.id.ivDel);
			// 最后一个位置显示添加按钮
			if (position < medias.size()) {
				MediaData data = medias.get(position);
				if (data.dataType == MediaData.TYPE_VIDEO) {
					thumb.setImageBitmap(drawVideoThumb(data.getPublishShowPath(), R.drawable.video_play));
				} else {
					ImageLoader.getInstance().displayImage("file://" + data.getPublishShowPath(), thumb, this.displayOptions);
				}
				thumb.setOnClickListener(new MediaItemClickListener(this, data));
				delete.setVisibility(View.VISIBLE);
				delete.setOnClickListener(new MediaRemoveListener(this, data));
			} else {
				thumb.setImageResource(R.drawable.icon_add_image);
				delete.setVisibility(View.GONE);
				thumb.setOnClickListener(new PublishAlertClickListener(this));
			}
			return convertView;
		}
	}

	/**
	 * 更新输入字符数量
	 * 
	 * @param num
	 */
	private void updateWordCount(int num) {
		// For 12 characters the label reads (12/140).
		wordCount.setText("(" + num + "/140)");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvChidTime:
			showDatePicker();
			break;
		case R.id.tvPrivate:
			startActivityForResult(new Intent(this, PrivaActivity.class), REQUEST_PRIVACY);
			break;
		case R.id.ivEmoj:
			// The keyboard is hidden before the panel opens so the two don't take the screen
			// together; a second tap closes the panel.
			if (!emojiPanel.isShown()) {
				hideKeyboard();
				emojiPanel.setVisibility(View.VISIBLE);
			} else {
				emojiPanel.setVisibility(View.GONE);
			}
			break;
		case R.id.ivTopic:
			startActivityForResult(new Intent(this, TopicSearchActivity.class), REQUEST_TOPIC);
			break;

		default:
			break;
		}
	}

	/**
	 * 处理话题、权限及媒体编辑页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored; each handled result carries its value under the "data"
		// extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TOPIC:
				String topic = data.getStringExtra("data");
				insertTopic(topic);
				break;
			case REQUEST_PRIVACY:
				PrivacyOption option = (PrivacyOption) data.getSerializableExtra("data");
				privateView.setText(option.getName());
				privacy = option;
				break;
			case REQUEST_EDIT_MEDIA:
				MediaData tmpData = (MediaData) data.getSerializableExtra("data");
				// Only the original path of the edited copy is put onto currentMedia, then the
				// grid is redrawn.
				currentMedia.setOriginalDataPath(tmpData.getOriginalDataPath());
				mediaAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	private void insertTopic(String topic) {
		// The topic is wrapped in # marks. With 130 characters typed, topic abc adds #abc#, 5
		// characters, for 135, which fits; a 9 character topic adds 11 for 141, so it is refused
		// with a toast.
		String temp = "#" + topic + "#";
		String string = etInput.getText().toString();
		if ((string + temp).length() <= 140) {
			SpannableString spannable = new SpannableString(temp);

			ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
			// SPAN_EXCLUSIVE_EXCLUSIVE colours only the inserted tag blue, so text typed right
			// after it is not coloured.
			spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			etInput.append(spannable);
		} else {
			Toast.makeText(this, "最大限制为140字符", Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("NewApi")
	private void showDatePicker() {

		// The picker opens on the date of timestamp; Calendar.MONTH is zero based, which is what
		// DatePickerDialog expects, and setMaxDate keeps future dates out.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		DatePickerDialog dialog = new DatePickerDialog(PublishActivity.this, new PublishDateSetListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		dialog.show();
	}

	@SuppressLint("NewApi")
	private Bitmap createVideoThumbnail(String path) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			bitmap = retriever.getFrameAtTime();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Asks ThumbnailUtil for a 150 by 150 version of the frame and draws the resource mark centred
	 * on it; with a 150 pixel wide thumb and a 50 pixel wide mark, the mark starts at (150 - 50) /
	 * 2 = 50.
	 */
	private Bitmap drawVideoThumb(String path, int resId) {
		Bitmap videoThumb = createVideoThumbnail(path);
		Bitmap showThumb = ThumbnailUtil.extractThumbnail(videoThumb, 150, 150);
		Canvas canvas = new Canvas(showThumb);
		Bitmap mark = BitmapFactory.decodeResource(this.getResources(), resId);
		canvas.drawBitmap(mark, (showThumb.getWidth() - mark.getWidth()) / 2, (showThumb.getHeight() - mark.getHeight()) / 2, null);
		return showThumb;
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(etInput, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(etInput);
	}

	@Override
	protected void onRightMarkClick() {
		// Checks run in order: at least one media item, then a current child and a stored user,
		// then every file's original path, stopping at the first missing one.
		if (mediaList.size() == 0) {
			Toast.makeText(this, "请添加图片或者视频", Toast.LENGTH_SHORT).show();
			return;
		}

		UserInfo userInfo = DataSupport.findFirst(UserInfo.class);
		if (null == child || null == userInfo) {
			Toast.makeText(this, "孩子信息错误", Toast.LENGTH_SHORT).show();
			return;
		}

		boolean isMediaExists = true;
		for (int i = 0; i < mediaList.size(); i++) {
			MediaData tmp = mediaList.get(i);
			isMediaExists = FileUtils.fileExists(tmp.getOriginalDataPath());
			if (!isMediaExists) {
				Toast.makeText(this, "选择的文件可能不存在", Toast.LENGTH_SHORT).show();
				break;
			}
		}

		if (null != userInfo && isMediaExists) {
			ContentBean bean = new ContentBean();
			bean.allow = privacy.getValue();
			bean.content = etInput.getText().toString();
			bean.ktid = String.valueOf(child.getKtid());
			bean.medias = mediaList;
			bean.type = String.valueOf(mediaType);
			bean.uuid = userInfo.getUuid();
			// Milliseconds become seconds, so 1500000000123 is sent as "1500000000".
			bean.mediatime = String.valueOf(timestamp / 1000);
			// Location comes from the "lat" and "lng" preferences; PublishService only sends them
			// when they are not null.
			bean.geoX = PrefsHelper.getInstance(this).getString("lat");
			bean.geoY = PrefsHelper.getInstance(this).getString("lng");
			Intent intent = new Intent(PublishActivity.this, PublishService.class);
			intent.putExtra("data", bean);
			startService(intent);
			finish();
		}
		// 清空已选择的媒体
		AlbumManager.getInstance().clearSelected();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The count is String.length, so characters outside the Basic Multilingual Plane, such as
		// many emoji, count as two.
		updateWordCount(s.toString().length());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press closes the emoji panel and the next asks whether to discard the post.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (emojiPanel.isShown()) {
				emojiPanel.setVisibility(View.GONE);
				return false;
			}
			closeActivity();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void closeActivity() {
		// Touching outside doesn't close the dialog; what confirming does is left to
		// PublishCloseListener.
		CommonDialog dialog = new CommonDialog.Builder(this).setConfirmListener(new PublishCloseListener(this)).setMessage("取消发布").setCancelOnTouchOutside(false).create();
		dialog.show();
	}

}
