/*
 * Collects a nickname, a sex choice and an optional head image, then submits them for the user
 * stored locally. Tapping the head opens a photo menu. A photo list or camera result (8888) goes
 * to ImageCutOut for cropping, and the crop comes back as 9999, where it is shown and uploaded.
 * The upload first asks for a token through getFaceImgToken with CompleteDataHandler, then
 * uploadImage puts the file to Qiniu storage under the key ccid. The finish button updates the
 * local UserInfo row matching uuid and sends completeUserData, whose reply CompleteUserDataHandler
 * handles.
 */
package cc.xwg.show.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.ui.callback.PhotoMenuCallback;
import cc.xwg.show.ui.publish.album.PhotoListActivity;
import cc.xwg.show.ui.publish.camera.CameraActivity;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.LoadingDialog;
import cc.xwg.show.util.Logger;
import cc.xwg.show.util.PopupManager;
import cc.xwg.show.util.StringUtils;

import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.litepal.crud.DataSupport;

public class CompleteUserDataActivity extends BaseActivity implements
		View.OnClickListener, PhotoMenuCallback {

	EditText nicknameEdit;
	Button finishButton;
	View stepView;
	TextView maleView;
	TextView femaleView;
	String nickname;
	/**
	 * Passed to setFaceimg on submit; nothing in this class assigns it, so it is null unless set
	 * from elsewhere in the package.
	 */
	String faceImage;
	ImageView headView;
	View headLayout;

	/**
	 * Path of the cropped image from the 9999 result, which uploadAvatar uploads.
	 */
	String imagePath;
	/**
	 * uuid and ccid come from the first stored UserInfo in initOther. uuid keys the local update
	 * and the token request, and ccid is the storage key for the uploaded file. Both stay null if
	 * no user is stored.
	 */
	String uuid;
	String ccid;
	/** 启动源 */
	int fromSource;

	LoadingDialog loadingDialog;

	/**
	 * 1 is male and 2 is female, matching the values set in onClick, so an untouched form submits
	 * 1.
	 */
	int sex = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_complete_user_data;
	}

	@Override
	protected void initData() {
		nicknameEdit = (EditText) findViewById(R.id.fill_nickname);
		finishButton = (Button) findViewById(R.id.btn_finish);
		maleView = (TextView) findViewById(R.id.male);
		femaleView = (TextView) findViewById(R.id.female);
		headView = (ImageView) findViewById(R.id.headView);
		stepView = findViewById(R.id.step);
		headLayout = findViewById(R.id.layout_head);
	}

	@Override
	protected void bindData() {
		finishButton.setOnClickListener(this);
		headLayout.setOnClickListener(this);
		maleView.setOnClickListener(this);
		femaleView.setOnClickListener(this);
	}

	@Override
	protected void initOther() {
		fromSource = getIntent().getIntExtra("from", 0);
		setCenterTitle("完善信息");

		UserInfo user = DataSupport.findFirst(UserInfo.class);
		// Only source 2 shows the step indicator; LoginActivity in this package opens this screen
		// with 1.
		if (fromSource == 2) {
			stepView.setVisibility(View.VISIBLE);
		}

		if (user != null) {
			uuid = user.getUuid();
			ccid = user.getCcid();
			Logger.error("====uuid===" + uuid + "====ccid===" + ccid);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			submitUserData();
			break;

		case R.id.layout_head:
			// This activity is the callback, so the menu's choice arrives in onChoosePhoto or
			// onTakePhoto.
			PopupManager.getInstance().showPhotoMenu(this, centerLayout, this);
			break;

		case R.id.male:
			// Both options are reset first so that only the tapped one stays highlighted.
			clearSexSelection();
			maleView.setBackgroundColor(getResources().getColor(
					R.color.title_color));
			maleView.setTextColor(getResources().getColor(R.color.white));
			sex = 1;
			break;

		case R.id.female:
			clearSexSelection();
			femaleView.setBackgroundColor(getResources().getColor(
					R.color.title_color));
			femaleView.setTextColor(getResources().getColor(R.color.white));
			sex = 2;
			break;

		default:
			break;
		}
	}

	/**
	 * Clears the highlight by removing both backgrounds and restoring the dark text colour.
	 */
	private void clearSexSelection() {
		maleView.setBackgroundDrawable(null);
		maleView.setTextColor(getResources().getColor(R.color.DarkText));
		femaleView.setBackgroundDrawable(null);
		femaleView.setTextColor(getResources().getColor(R.color.DarkText));
	}

	/** 提交用户资料 */
	private void submitUserData() {

		hideKeyboard();

		UserInfo u = new UserInfo();
		nickname = nicknameEdit.getText().toString();
		// A blank nickname stops here, before the local row is touched or any request is sent.
		if (StringUtils.isBlank(nickname)) {
			AppUtils.showToastText(getApplicationContext(), "请输入昵称");
			return;
		}
		u.setName(nickname);
		u.setFaceimg(faceImage);
		u.setSex(sex);
		u.setUuid(uuid);
		// The local row whose uuid matches is updated before the server call, so the stored name
		// and sex change even if the server then rejects them.
		u.updateAll("uuid=?", uuid);

		// On status 1 the handler saves u, marks the user logged in and opens the main screen.
		KidsApi.getInstance().completeUserData(getApplicationContext(), u,
				new CompleteUserDataHandler(this, this, true, u));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks and crops are ignored.
		if (resultCode == RESULT_OK) {
			String path = null;
			switch (requestCode) {
			// 8888 is the photo list or camera result (see onChoosePhoto/onTakePhoto). The chosen path
			// goes to ImageCutOut for cropping, and its result comes back as 9999.
			case 8888:

				if (data != null) {
					path = data
							.getStringExtra("path");
					if (!StringUtils.isBlank(path)) {
						Intent intent = new Intent(this, ImageCutOut.class);
						intent.putExtra("path",
								path);
						startActivityForResult(intent,
								9999);
					}
				}
				break;

			case 9999:
				if (data != null) {
					path = data
							.getStringExtra("path");
					if (!StringUtils.isBlank(path)) {
						imagePath = path;
						ImageLoader.getInstance().displayImage("file://" + imagePath,
								headView);

						// 头像上传
						uploadAvatar();
					}
				}
				break;
			}
		}
	}

	/** 上传头像 */
	final void uploadAvatar() {
		// One dialog is created lazily and reused on later uploads.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
		// The token request, and so the upload, happens only when a uuid was loaded.
		if (!StringUtils.isBlank(uuid)) {
			KidsApi.getInstance().getFaceImgToken(
					getApplicationContext(),
					uuid,
					new CompleteDataHandler(this, getApplicationContext()));
		}
	}

	/**
	 * Puts the file at path to storage with the given token, under the key ccid, and reports to
	 * AvatarUploadListener. A blank or missing path does nothing, and exceptions are printed, not
	 * thrown.
	 */
	protected void uploadImage(String token, String path) {
		try {
			if (!StringUtils.isBlank(path)) {
				File faceFile = new File(path);
				if (faceFile.exists()) {
					UploadOptions uploadExtra = new UploadOptions(null, null, false, null,
							null);
					com.qiniu.android.storage.UploadManager uploadManager = cc.xwg.show.util.UploadTokenManager.newUploadManager();
					uploadManager.put(faceFile, ccid, token,
							new AvatarUploadListener(this), uploadExtra);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The photo list (onChoosePhoto) and the camera (onTakePhoto) both ask for a clip-ready image and
	 * report back under 8888.
	 */
	@Override
	public void onChoosePhoto() {
		PopupManager.getInstance().dismissPopup();
		Intent intent = new Intent(this, PhotoListActivity.class);
		intent.putExtra("isClip", true);
		startActivityForResult(intent, 8888);
	}

	@Override
	public void onTakePhoto() {
		PopupManager.getInstance().dismissPopup();
		Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra("isClip", true);
		startActivityForResult(intent, 8888);
	}
}
