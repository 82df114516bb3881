/*
 * Edits the signed-in user's nickname, gender and avatar. initOther fills the form from the first
 * stored UserInfo and binds the confirm button to a listener object holding this activity.
 * submitProfile writes the form into a freshly loaded UserInfo and sends it with
 * KidsApi.completeUserData. Avatar changes go through gallery or camera under request 8888,
 * cropping under 9999, an upload-token request, and then uploadAvatarFile. The uuid is captured
 * once at start and reused for later requests.
 */
package cc.xwg.show.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.xwg.show.R;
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
import cc.xwg.show.util.LoadingDialog;
import cc.xwg.show.util.NetworkUtils;
import cc.xwg.show.util.PopupManager;
import cc.xwg.show.util.StringUtils;
import cc.xwg.show.util.UploadTokenManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 修改用户基础信息
 * 
 */
public class EditUserActivity extends BaseActivity implements View.OnClickListener,
		PhotoMenuCallback {

	private EditText nameEdit;
	TextView genderView;
	CircleImageView avatarView;
	/**
	 * This is sent as the sex in submitProfile. initOther sets it to 1 for a stored sex of 1 and
	 * to 2 for any other value.
	 */
	int gender = 1;
	/**
	 * Null until an avatar upload sets it; submitProfile then falls back to the stored face image.
	 */
	String faceImagePath;
	/**
	 * This is captured from the stored user in initOther and then reused by the token request,
	 * submitProfile and updateUserInfo.
	 */
	private String uuid;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_user;
	}

	@Override
	protected void initData() {
		findViewById(R.id.edit_icon).setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.user_name);
		genderView = (TextView) findViewById(R.id.user_gender);
		avatarView = (CircleImageView) findViewById(R.id.edit_user_icon);
	}

	@Override
	protected void bindData() {
	}

	@Override
	protected void initOther() {
		setLeftText("修改基本资料");
		showRightMarkText("确定");
		UserInfo user = ChildRepository.findFirstUser();
		uuid = user.getUuid();
		nameEdit.setText(user.getName());
		// This runs only for a non-empty name, which keeps the selection index length - 1 at 0 or
		// above.
		if (!TextUtils.isEmpty(user.getName())) {
			nameEdit.setSelection(user.getName().length() - 1);
		}
		if (!TextUtils.isEmpty(user.getFaceimg())) {
			ImageLoader.getInstance().displayImage(user.getFaceimg(), avatarView);
		}
		if (user.getSex() == 1) {
			gender = 1;
			genderView.setText("男");
		} else {
			gender = 2;
			genderView.setText("女");
		}
		rightMarkButton.setOnClickListener(new EditUserClickListener(this));
	}

	/**
	 * Validates and submits the edited profile.
	 */
	final void submitProfile() {
		// A fresh UserInfo is loaded and its name, face image, sex and uuid are overwritten before
		// sending. The nickname is stored trimmed.
		UserInfo user = ChildRepository.findFirstUser();
		String nickname = nameEdit.getText().toString();
		if (StringUtils.isBlank(nickname)) {
			AppUtils.showToastText(getApplicationContext(), "请输入昵称");
		} else {
			user.setName(nickname.trim());
			// With no newly uploaded image, the stored face image is kept.
			if (TextUtils.isEmpty(faceImagePath)) {
				faceImagePath = user.getFaceimg();
			}
			user.setFaceimg(faceImagePath);
			user.setSex(gender);
			// This writes back the uuid captured in initOther.
			user.setUuid(uuid);
			KidsApi
					.getInstance()
					.completeUserData(getApplicationContext(), user,
							new EditUserInfoHandler(this, this, true, user));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_icon:
			PopupManager.getInstance().showPhotoMenu(EditUserActivity.this,
					centerLayout, this);
			break;
		case R.id.edit_user_gender:
			showGenderDialog();
			break;
		}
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

		// The initial checks come from the stored user's sex, looked up once for each box, rather
		// than from the gender field.
		maleBox.setChecked(isStoredUserMale());
		femaleBox.setChecked(!isStoredUserMale());
		maleBox.setOnCheckedChangeListener(new EditUserGenderMaleCheckListener(this, maleBox,
				femaleBox, dialog));
		femaleBox.setOnCheckedChangeListener(new EditUserGenderFemaleCheckListener(this,
				maleBox, femaleBox, dialog));
		femaleLayout.setOnClickListener(new EditUserGenderFemaleClickListener(this, femaleBox,
				maleBox, dialog));
		maleLayout.setOnClickListener(new EditUserGenderMaleClickListener(this, femaleBox, maleBox,
				dialog));
		dialog.setContentView(view);
		dialog.show();
	}

	private boolean isStoredUserMale() {
		UserInfo userInfo = ChildRepository.findFirstUser();
		return (userInfo.getSex() == 1) ? true : false;
	}

	String photoPath;

	@Override
	public void onChoosePhoto() {
		PopupManager.getInstance().dismissPopup();
		Intent intent = new Intent(EditUserActivity.this, PhotoListActivity.class);
		intent.putExtra("isClip", true);
		// Request 8888 marks a gallery or camera result, which is forwarded to ImageCutOut for
		// cropping.
		startActivityForResult(intent, 8888);
	}

	@Override
	public void onTakePhoto() {
		PopupManager.getInstance().dismissPopup();
		Intent intent = new Intent(EditUserActivity.this, CameraActivity.class);
		intent.putExtra("isClip", true);
		startActivityForResult(intent, 8888);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 8888:
				if (data != null) {
					String imagePath = data.getStringExtra("path");
					if (!StringUtils.isBlank(imagePath)) {
						Intent intent = new Intent(EditUserActivity.this,
								ImageCutOut.class);
						intent.putExtra("path", imagePath);
						startActivityForResult(intent,
								9999);
					}
				}
				break;
			case 9999:
				if (data != null) {
					// The network check comes before the path is read, so with no network the
					// image is neither shown nor uploaded.
					if (!NetworkUtils
							.isNetworkAvailable(getApplicationContext())) {
						AppUtils.showToastText(getApplicationContext(), "没有网络，请检查网络");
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

	private void uploadFaceImage() {
		final LoadingDialog progressDialog = new LoadingDialog(
				EditUserActivity.this);
		progressDialog.show();
		// The dialog is shown before the uuid check and handed to EditUserTokenHandler with the
		// application context.
		if (!StringUtils.isBlank(uuid)) {
			KidsApi.getInstance().getImageToken(
					getApplicationContext(),
					uuid,
					new EditUserTokenHandler(EditUserActivity.this,
							getApplicationContext(), progressDialog));
		}

	}

	/**
	 * This shows a separate loading dialog for the file upload and passes it to
	 * AvatarUploadCallback. The string "1" is the second upload argument.
	 */
	void uploadAvatarFile(String token, String path) {
		final LoadingDialog progressDialog = new LoadingDialog(
				EditUserActivity.this);
		progressDialog.show();
		File file = new File(path);
		UploadTokenManager.getInstance(EditUserActivity.this).upload(file,
				String.valueOf(1),
				new AvatarUploadCallback(EditUserActivity.this, progressDialog));
	}

	/**
	 * This sends only the uuid and faceImagePath through updateBase, whereas submitProfile sends
	 * the whole profile.
	 */
	private void updateUserInfo() {
		KidsApi
				.getInstance()
				.updateBase(getApplicationContext(), uuid, faceImagePath,
						new AvatarUpdateHandler(this, this, true));
	}

	@Override
	public void onBackPressed() {
		// Back always finishes with result code 100, whether or not anything was saved.
		setResult(100);
		finish();
	}

}
