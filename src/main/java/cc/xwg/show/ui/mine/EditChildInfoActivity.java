/*
 * Lets the user add a child or edit an existing one, with the mode taken from the
 * "edit_or_add_child" intent extra. The value "edit" loads a serialized Child from the intent; any
 * other value starts a blank form. Form state is held in the gender, relationType, birth-date and
 * faceImagePath fields, which the dialogs and their listener objects fill in. The right-hand title
 * button is bound to a listener object holding this activity, and saveNewChild or updateChild
 * sends the form through KidsApi. An avatar is picked in stages: gallery or camera under request
 * 8888, cropping under 9999, then an upload-token request, with uploadAvatarFile doing the file
 * upload.
 */
package cc.xwg.show.ui.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.ui.callback.PhotoMenuCallback;
import cc.xwg.show.ui.login.ImageCutOut;
import cc.xwg.show.ui.publish.album.PhotoListActivity;
import cc.xwg.show.ui.publish.camera.CameraActivity;
import cc.xwg.show.ui.widget.CircleImageView;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.DateUtils;
import cc.xwg.show.util.LoadingDialog;
import cc.xwg.show.util.NetworkUtils;
import cc.xwg.show.util.PopupManager;
import cc.xwg.show.util.StringUtils;
import cc.xwg.show.util.UploadTokenManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.litepal.crud.DataSupport;

public class EditChildInfoActivity extends BaseActivity implements
		View.OnClickListener, PhotoMenuCallback {

	private EditText nickNameEdit;
	CircleImageView avatarView;
	TextView genderView;
	TextView relationView;
	TextView birthdayView;
	/**
	 * 0 means no gender has been chosen, and saveNewChild will not submit while it is 0. In edit
	 * mode it becomes 1 for a stored sex of 1 and 2 for any other value.
	 */
	int gender = 0;
	/**
	 * 0 means no relation has been chosen, and saveNewChild rejects it. showRelationDialog passes
	 * relationType - 1 as the checked item, so 0 gives -1 and no item is preselected.
	 */
	int relationType = 0;
	/**
	 * relationType - 1 is used as the index into this array in the relation dialog.
	 */
	final String[] relationNames = { "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", };
	/**
	 * These hold the date in Calendar terms. birthMonth is 0-based, as DatePickerDialog expects,
	 * so the display code adds 1.
	 */
	int birthYear;
	int birthMonth;
	int birthDay;
	/**
	 * This starts empty. saveNewChild sends it unchanged, while updateChild falls back to the
	 * child's stored face image when it is empty.
	 */
	String faceImagePath = "";
	/**
	 * This is set only in edit mode and stays null in add mode, which isMaleChecked relies on.
	 */
	Child child;
	/**
	 * Set while the birthday picker is open, so a second tap opens no second picker.
	 */
	boolean birthdayPickerShown = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_child;
	}

	@Override
	protected void initData() {
		nickNameEdit = (EditText) findViewById(R.id.nick_name);
		genderView = (TextView) findViewById(R.id.edit_gender);
		birthdayView = (TextView) findViewById(R.id.birthday);
		relationView = (TextView) findViewById(R.id.relation);
		avatarView = (CircleImageView) findViewById(R.id.child_icon);
		// Only the image, gender and birthday rows are registered here to route taps to onClick.
		findViewById(R.id.edit_child_image).setOnClickListener(this);
		findViewById(R.id.edit_child_gender).setOnClickListener(this);
		findViewById(R.id.birthday).setOnClickListener(this);
	}

	@Override
	protected void bindData() {
	}

	@Override
	protected void initOther() {
		setLeftText("返回");
		showRightMarkText("完成");
		// Any value other than exactly "edit", including a missing extra, selects add mode.
		String type = getIntent().getStringExtra("edit_or_add_child");
		if (StringUtils.isBlank(type)
				|| !type.equals("edit")) {
			setCenterTitle("添加孩子");
			// Add mode seeds the picker with today's date but leaves the text empty, so
			// saveNewChild's blank-birthday check still applies until a date is picked.
			final Calendar calendar = Calendar.getInstance(Locale.CHINA);
			calendar.setTime(new Date());
			birthYear = calendar.get(Calendar.YEAR);
			birthMonth = calendar.get(Calendar.MONTH);
			birthDay = calendar.get(Calendar.DATE);
			birthdayView.setText("");
			rightMarkButton.setOnClickListener(new SaveNewChildClickListener(this));
		} else {
			setCenterTitle("修改孩子信息");
			// Edit mode expects the caller to pass a Child under "child". updateChild later writes
			// the form values into this same object.
			child = (Child) getIntent().getSerializableExtra("child");
			nickNameEdit.setText(child.getName());
			if (child.getSex() == 1) {
				genderView.setText("男");
				gender = 1;
			} else {
				genderView.setText("女");
				gender = 2;
			}
			if (!StringUtils.isBlank(child.getFaceimg())) {
				ImageLoader.getInstance().displayImage(child.getFaceimg(),
						avatarView);
			}
			UserInfo user = ChildRepository.findFirstUser();
			loadChildDetail(user.getUuid(), child.getKtid(), user.getCcid());
			rightMarkButton.setOnClickListener(new EditChildSubmitClickListener(this));
			final Calendar calendar = Calendar.getInstance(Locale.CHINA);
			// The birthday is stored in seconds. Multiplying by 1000L turns it into milliseconds,
			// and the L suffix keeps the product a long.
			calendar.setTimeInMillis(child.getBirthday() * 1000L);
			birthYear = calendar.get(Calendar.YEAR);
			birthMonth = calendar.get(Calendar.MONTH);
			birthDay = calendar.get(Calendar.DATE);
			// The date is shown as year-month-day with the 0-based month plus 1 and no zero
			// padding. For example, month index 0 and day 7 end in "-1-7".
			birthdayView.setText(birthYear + "-" + (birthMonth + 1) + "-"
					+ birthDay);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_child_image:
			PopupManager.getInstance().showPhotoMenu(EditChildInfoActivity.this,
					centerLayout, this);
			break;
		case R.id.edit_child_gender:
			showGenderDialog();
			break;
		case R.id.birthday:
			// The flag is set once the picker is shown and cleared in its dismiss listener, so
			// repeated taps open only one picker.
			if (!birthdayPickerShown) {
				showBirthdayPicker();
				birthdayPickerShown = true;
			}
			break;
		case R.id.edit_child_relation:
			showRelationDialog();
			break;
		}
	}

	/**
	 * This uses the current user's uuid and the child's ktid for the request, and gives the ccid
	 * to the handler.
	 */
	private void loadChildDetail(String userId, int childId, String centerId) {
		KidsApi.getInstance().getBabyInfo(getApplicationContext(), userId,
				childId, new EditChildInfoHandler(this, this, true, centerId));
	}

	private void showGenderDialog() {
		Dialog dialog = new Dialog(this, R.style.ActionSheet);
		View view = LayoutInflater.from(this).inflate(
				R.layout.popwindow_gender, null);
		final CheckBox maleBox = (CheckBox) view.findViewById(R.id.pop_gender_male);
		final CheckBox femaleBox = (CheckBox) view.findViewById(R.id.pop_gender_female);
		RelativeLayout maleLayout = (RelativeLayout) view
				.findViewById(R.id.pop_gender_male_rl);
		RelativeLayout femaleLayout = (RelativeLayout) view
				.findViewById(R.id.pop_gender_female_rl);
		// The initial checks come from the child's stored sex, or male in add mode, rather than
		// from the gender field.
		maleBox.setChecked(isMaleChecked());
		femaleBox.setChecked(!isMaleChecked());
		maleBox.setOnCheckedChangeListener(new ChildGenderMaleCheckListener(this, maleBox,
				femaleBox, dialog));
		femaleBox.setOnCheckedChangeListener(new ChildGenderFemaleCheckListener(this, maleBox,
				femaleBox, dialog));
		femaleLayout.setOnClickListener(new ChildGenderFemaleClickListener(this, femaleBox, maleBox,
				dialog));
		maleLayout.setOnClickListener(new ChildGenderMaleClickListener(this, femaleBox, maleBox,
				dialog));
		dialog.setContentView(view);
		dialog.show();
	}

	private boolean isMaleChecked() {
		if (child == null) {
			return true;
		} else {
			return child.getSex() == 1;
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void showBirthdayPicker() {
		// The picker opens on the current birth-date fields and delivers the chosen date to
		// birthdayDateSetListener.
		final DatePickerDialog dialog = new DatePickerDialog(
				EditChildInfoActivity.this, R.style.ActionSheet2, birthdayDateSetListener,
				birthYear, birthMonth, birthDay);
		dialog.setTitle("");
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		styleDatePicker(dialog.getDatePicker());
		// Clearing the flag on dismiss is what lets the next tap on the birthday row open a picker
		// again.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				birthdayPickerShown = false;
			}
		});
		dialog.show();
	}

	/**
	 * 加宽月份选择框，并禁用年月日的手动输入
	 */
	private void styleDatePicker(DatePicker picker) {
		// This walks DatePicker's declared fields by name through reflection. Any exception is
		// printed and the loop moves on to the next field.
		for (Field field : DatePicker.class.getDeclaredFields()) {
			field.setAccessible(true);
			if (field.getName().equals("mMonthSpinner")) {
				try {
					View v = (View) field.get(picker);
					// measure(0, 0) measures with unspecified size limits to get the spinner's
					// natural width, which is then widened by 20%, so 100 px becomes 120.
					v.measure(0, 0);
					v.getLayoutParams().width = (int) (v.getMeasuredWidth() * 1.2f);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// Disabling the text input inside each spinner stops the user typing a value,
				// which leaves scrolling as the only way to choose.
				if (field.getName().equals("mDaySpinnerInput")) {
					EditText editText = (EditText) field.get(picker);
					editText.setEnabled(false);
				}
				if (field.getName().equals("mMonthSpinnerInput")) {
					EditText editText = (EditText) field.get(picker);
					editText.setEnabled(false);
				}
				if (field.getName().equals("mYearSpinnerInput")) {
					EditText editText = (EditText) field.get(picker);
					editText.setEnabled(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showRelationDialog() {
		// relationType - 1 selects the current entry in relationNames, or none when it is 0.
		new AlertDialog.Builder(this)
				.setSingleChoiceItems(relationNames, relationType - 1,
						new ChildRelationClickListener(this))
				.setNegativeButton("取消", null).show();
	}

	private DatePickerDialog.OnDateSetListener birthdayDateSetListener =
			new BirthdayDateSetListener(this);

	/**
	 * This returns without any message when there is no stored user or its uuid is blank.
	 * Otherwise it checks nickname, gender, birthday and relation in that order and shows a toast
	 * for the first one missing. Only a complete form reaches addChild.
	 */
	final void saveNewChild() {
		String nickName = nickNameEdit.getText().toString();
		String birthday = birthdayView.getText().toString();
		// The conversion runs before validation. When the birthday is blank its result is never
		// used, because that check stops the submit.
		long seconds = DateUtils.dateToSeconds(birthday);
		// This reads the first stored UserInfo directly through LitePal, whereas the other methods
		// here use ChildRepository.findFirstUser.
		UserInfo user = DataSupport.findFirst(UserInfo.class);
		if (user == null || StringUtils.isBlank(user.getUuid())) {
			return;
		}
		Child info = new Child();

		if (StringUtils.isBlank(nickName)) {
			AppUtils.showToastText(getApplicationContext(), "请输入孩子的小名");
		} else if (gender == 0) {
			AppUtils.showToastText(getApplicationContext(), "请输入孩子的性别");
		} else if (StringUtils.isBlank(birthday)) {
			AppUtils.showToastText(getApplicationContext(), "请填写孩子的生日");
		} else if (relationType == 0) {
			AppUtils.showToastText(getApplicationContext(), "请选择您与孩子之间的关系");
		} else {
			info.setName(nickName);
			info.setSex(gender);
			info.setBirthday(seconds);
			info.setRelationtype(relationType);
			info.setFaceimg(faceImagePath);

			// The handler is given the new Child and the user along with this activity.
			KidsApi.getInstance().addChild(getApplicationContext(),
					user.getUuid(), info,
					new AddChildHttpHandler(this, this, true, info, user));
		}
	}

	/**
	 * The form is copied into the edited Child before the nickname check. completeBabyData is
	 * called only when the nickname is not blank.
	 */
	final void updateChild() {
		String nickName = nickNameEdit.getText().toString();
		String birthday = birthdayView.getText().toString();
		long seconds = DateUtils.dateToSeconds(birthday);
		child.setName(nickName);
		child.setSex(gender);
		child.setBirthday(seconds);
		child.setRelationtype(relationType);
		// With no newly uploaded image, the child's existing face image is kept.
		if (TextUtils.isEmpty(faceImagePath)) {
			faceImagePath = child.getFaceimg();
		}
		child.setFaceimg(faceImagePath);
		if (StringUtils.isBlank(nickName)) {
			AppUtils.showToastText(getApplicationContext(), "请输入孩子的小名");
		} else {
			String userId = ChildRepository.findFirstUser().getUuid();
			KidsApi.getInstance().completeBabyData(getApplicationContext(),
					userId, child, new EditChildHttpHandler(this, this, true));
		}
	}

	/**
	 * This holds the path of the latest cropped image returned under request 9999.
	 */
	String photoPath;

	@Override
	public void onChoosePhoto() {
		PopupManager.getInstance().dismissPopup();
		Intent intent = new Intent(EditChildInfoActivity.this,
				PhotoListActivity.class);
		intent.putExtra("isClip", true);
		// Request 8888 marks a gallery or camera result, which onActivityResult passes on to
		// cropping.
		startActivityForResult(intent, 8888);

	}

	@Override
	public void onTakePhoto() {
		PopupManager.getInstance().dismissPopup();
		Intent intent = new Intent(EditChildInfoActivity.this,
				CameraActivity.class);
		intent.putExtra("isClip", true);
		startActivityForResult(intent, 8888);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for both requests.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 8888:
				if (data != null) {
					String imagePath = data.getStringExtra("path");
					if (!StringUtils.isBlank(imagePath)) {
						Intent intent = new Intent(EditChildInfoActivity.this,
								ImageCutOut.class);
						intent.putExtra("path", imagePath);
						// The cropped image comes back under request 9999.
						startActivityForResult(intent,
								9999);
					}
				}
				break;
			case 9999:
				if (data != null) {
					// The network check runs before the path is read, so with no network the
					// cropped image is neither shown nor uploaded.
					if (!NetworkUtils
							.isNetworkAvailable(getApplicationContext())) {
						AppUtils.showToastText(getApplicationContext(),
								"没有网络，请检查网络");
						return;
					}
					String imgPath = data.getStringExtra("path");
					if (!StringUtils.isBlank(imgPath)) {
						photoPath = imgPath;
						ImageLoader.getInstance().displayImage(
								"file://" + photoPath, avatarView);
						uploadFaceImage();
					}
				}
				break;
			}
		}
	}

	/**
	 * The loading dialog is shown first and passed to TokenHttpHandler together with the
	 * application context.
	 */
	private void uploadFaceImage() {
		final LoadingDialog progressDialog = new LoadingDialog(
				EditChildInfoActivity.this);
		progressDialog.show();
		String userId = ChildRepository.findFirstUser().getUuid();
		if (!StringUtils.isBlank(userId)) {
			KidsApi.getInstance().getImageToken(getApplicationContext(),
					userId,
					new TokenHttpHandler(EditChildInfoActivity.this,
							getApplicationContext(), progressDialog));
		}

	}

	/**
	 * This shows its own loading dialog, separate from the token request's, and hands it to
	 * AvatarUploadListener. The file is uploaded with the string "1" as the second argument.
	 */
	void uploadAvatarFile(String token, String path) {
		final LoadingDialog progressDialog = new LoadingDialog(
				EditChildInfoActivity.this);
		progressDialog.show();
		File file = new File(path);
		UploadTokenManager.getInstance(EditChildInfoActivity.this).upload(file,
				String.valueOf(1),
				new AvatarUploadListener(EditChildInfoActivity.this, progressDialog));
	}

}
