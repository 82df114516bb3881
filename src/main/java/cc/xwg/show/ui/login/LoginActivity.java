/*
 * Login screen for a phone number and verification code, or, when loginMode is not 1, for binding
 * a phone to a third-party account. In mode 1 initOther registers QQ, QZone, WeChat and Sina
 * handlers with the social service. Platform buttons set loginType, check that the client app is
 * installed and start OAuth with OAuthListener. fetchPlatformUser and loginWithPlatform carry the
 * platform user on to tryOauthLogin. onSuccess sends status 1 to the main screen and status 2 to
 * CompleteUserDataActivity. The right image closes the screen in mode 1, or switches back to mode
 * 1 from binding.
 */
package cc.xwg.show.ui.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.ui.MainActivity;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.LoadingDialog;
import cc.xwg.show.util.StringUtils;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import org.litepal.crud.DataSupport;

public class LoginActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, TextView.OnEditorActionListener {

	/** 手机登录的loginMode = 1，否则为第三方登录 */
	int loginMode = 1;
	private View weixinButton;
	private View qqButton;
	private View weiboButton;

	/** 手机登录 */
	private EditText phoneEdit;
	EditText passwordEdit;
	Button getCodeButton;

	/** 第三方登录 */
	View stepView;
	View oauthLayout;
	View oauthTipsLayout;
	
	private Button loginButton;

	private String phone;
	private String password;
	
	/**
	 * loginType is set by the platform button tapped and, with openId, is sent as type and userid
	 * when binding.
	 */
	String loginType;
	String openId;

	/**
	 * One social service under the "com.umeng.login" descriptor; authorization, unlinking, user
	 * lookup and SSO callbacks all go through it.
	 */
	private UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);

	UMWXHandler weixinHandler;
	UMWXHandler weixinSsoHandler;
	SinaSsoHandler sinaHandler;
	UMQQSsoHandler qqHandler;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initData() {
		phoneEdit = (EditText) findViewById(R.id.login_phone_number);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		getCodeButton = (Button) findViewById(R.id.login_get_code);
		stepView = findViewById(R.id.step);
		
		weixinButton = findViewById(R.id.login_weixin);
		qqButton = findViewById(R.id.login_qq);
		weiboButton = findViewById(R.id.login_weibo);
		
		loginButton = (Button) findViewById(R.id.btn_login);
		
		oauthTipsLayout = findViewById(R.id.layout_oauth_tips);
		oauthLayout = findViewById(R.id.layout_oauth);
	}

	@Override
	protected void bindData() {
		passwordEdit.addTextChangedListener(this);
		getCodeButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		weixinButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		passwordEdit.setOnEditorActionListener(this);
	}

	@Override
	protected void initOther() {
		setCenterTitle("登录");
		hideBackImage();
		showRightImage(R.drawable.main_btn_close);

		// Platform handlers are registered only in mode 1. In the binding mode the platform
		// buttons are hidden and the step indicator is shown.
		if (loginMode == 1) {
			initQqHandlers();
			initWeixinHandlers();
			initSinaHandler();
		} else {
			oauthLayout.setVisibility(View.GONE);
			stepView.setVisibility(View.VISIBLE);
		}
	}

	private void initQqHandlers() {

		// QQ and QZone share one app id and key, both read from resources.
		String qqId = getResources().getString(R.string.appid_qq);
		String qqSecret = getResources().getString(R.string.appsecret_qq);
		qqHandler = new UMQQSsoHandler(
				this,  //传入当前的Activity
				qqId,  //传入申请的appid
				qqSecret);  //传入申请的appkey
		qqHandler.setTargetUrl("http://app.example");
		qqHandler.addToSocialSDK();
		QZoneSsoHandler qzoneHandler = new QZoneSsoHandler(this,  //传入当前的Activity
				qqId,  //传入申请的appid
				qqSecret
				);  //传入申请的appkey
		qzoneHandler.addToSocialSDK();
	}

	/** 初始化微信 */
	private void initWeixinHandlers() {
		String wxId = getResources().getString(R.string.appid_wx);
		String wxSecret = getResources().getString(R.string.appsecret_wx);
		weixinHandler = new UMWXHandler(this,
				wxId,
				wxSecret);
		weixinHandler.addToSocialSDK();
		
		// A second WeChat handler with setToCircle(true) registers the circle target. It is not
		// kept in a field, so the install check in authorize uses weixinHandler.
		UMWXHandler secondWeixinHandler = new UMWXHandler(
				this,
				wxId,
				wxSecret);
		secondWeixinHandler.setToCircle(true);
		secondWeixinHandler.addToSocialSDK();
	}

	/** 注册新浪微博处理器 */
	private void initSinaHandler() {
		sinaHandler = new SinaSsoHandler();
		// Registered in the service config, where onActivityResult looks it up by request code.
		socialService.getConfig().setSsoHandler(sinaHandler);
	}
	
	/**
	 * Before WeChat or QQ authorization, a false result from the handler's isClientInstalled() shows a toast and
	 * stops. If the handler was never created, the check is skipped. Sina has no such check.
	 */
	private void authorize(SHARE_MEDIA plat) {
		if (plat.equals(SHARE_MEDIA.WEIXIN)) {
			if (weixinHandler != null) {
				boolean weixinInstalled = weixinHandler.isClientInstalled();
				if (!weixinInstalled) {
					AppUtils.showToastText(getApplicationContext(), "您未安装微信应用");
					return;
				}
			}
		}else if (plat.equals(SHARE_MEDIA.QQ)) {
			if (qqHandler != null) {
				boolean qqInstalled = qqHandler.isClientInstalled();
				if (!qqInstalled) {
					AppUtils.showToastText(getApplicationContext(), "您未安QQ应用");
					return;
				}
			}
		}
		socialService.doOauthVerify(this, plat, new OAuthListener(this));
	}
	
	void removeAuthorization(SHARE_MEDIA plat) {
		socialService.deleteOauth(this, plat, new UnlinkAuthListener(this, plat));
	}
	
	/**
	 * The dialog is handed to the listener, which decides when to show and dismiss it.
	 */
	void fetchPlatformUser(SHARE_MEDIA media) {
		LoadingDialog loadingDialog = new LoadingDialog(this);
		socialService.getPlatformInfo(this, media, new UserInfoFetchListener(this, loadingDialog));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results whose request code matches no SSO handler give null and are left alone.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Only passwordEdit has this watcher, so s is the code text. Once it has 6 or more
		// characters the code is submitted automatically; a 7-character code reaches loginWithCode
		// and is refused by its length check.
		if (!StringUtils.isBlank(passwordEdit.getText().toString())) {
			if (s.length() < 6) {
				return;
			}
			if (loginMode == 1) {
				loginWithCode();
			} else {
				bindWithCode();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.login_get_code:
			if (loginMode == 1) {
				requestLoginCode();
			} else {
				requestBindCode();
			}
			break;

		case R.id.btn_login:
			if (loginMode == 1) {
				loginWithCode();
			} else {
				bindWithCode();
			}
			break;
			
		case R.id.login_weibo:
			loginType = "weibo";
			authorize(SHARE_MEDIA.SINA);
			break;

		case R.id.login_qq:
			loginType  = "qq";
			authorize(SHARE_MEDIA.QQ);
			break;
			
		case R.id.login_weixin:
			loginType = "weixin";
			authorize(SHARE_MEDIA.WEIXIN);
			break;

		default:
			break;
		}
	}

	private void requestLoginCode() {
		phone = phoneEdit.getText().toString();
		if (StringUtils.isBlank(phone)) {
			AppUtils.showToastText(getApplicationContext(), "请输入手机号码");
		} else {
			if (!StringUtils.isPhoneNumber(phone)) {
				AppUtils.showToastText(getApplicationContext(), "手机号码格式不正确");
			} else {
				KidsApi.getInstance().requestVerifyCode(
						this,
						phone,
						new SendCodeHandler(this, this, true));
			}
		}
	}

	private void loginWithCode() {
		phone = phoneEdit.getText().toString();
		password = passwordEdit.getText().toString();

		if (StringUtils.isBlank(passwordEdit.getText().toString())) {
			AppUtils.showToastText(getApplicationContext(), "请输入验证码");
		} else if (password.length() != 6) {
			AppUtils.showToastText(getApplicationContext(), "验证码格式不正确");
		} else {
			UserInfo u = new UserInfo();
			u.mobile = phone;
			u.password = password;
			// The device id goes as devicetoken, and the version code is sent as a decimal string.
			u.devicetoken = AppUtils.getDeviceId(getApplicationContext());
			String versionCode = AppUtils.getVersionCode(getApplicationContext()) + "";
			KidsApi.getInstance().checkVerifyCode(
					getApplicationContext(), 
					u, 
					versionCode,
					new PhoneLoginHandler(this, this, true));
		}
	}

	/**
	 * A null result is ignored. Status 1 saves, logs in and finishes. Status 2 saves but keeps
	 * this screen under CompleteUserDataActivity. Any other status reopens the keyboard and shows
	 * the server message, if any.
	 */
	protected void onSuccess(UserInfo result) {
		if (result != null) {
			if (result.status == 1) {

				AppUtils.setLoggedIn(getApplicationContext());
				saveUserInfo(result);
				fetchExtraUserInfo();
				startActivity(new Intent(this, MainActivity.class));
				finish();
			} else if (result.status == 2) {
				saveUserInfo(result);
				startActivity(new Intent(this,
						CompleteUserDataActivity.class).putExtra(
						"from", 1));
			} else {
				showKeyboard();
				if (!StringUtils.isBlank(result.message)) {
					AppUtils.showToastText(getApplicationContext(),
							result.message);
				}
			}
		}
	}

	/**
	 * Keeps a single local user row. The same ccid updates rows by ccid, a different ccid
	 * overwrites the existing row by id and clears stored Child rows, and no row at all saves
	 * result as new. The child list is fetched in every case.
	 */
	private void saveUserInfo(UserInfo result) {
		UserInfo user = DataSupport.findFirst(UserInfo.class);
		if (user != null) {
			if (user.getCcid().equals(result.getCcid())) {
				result.updateAll("ccid=?", result.getCcid());
			} else {
				result.update(user.getId());
			}
			DataSupport.deleteAll(Child.class);
		} else {
			result.save();
		}
		fetchChildList();
	}

	private void requestBindCode() {
		phone = phoneEdit.getText().toString();
		if (StringUtils.isBlank(phone)) {
			AppUtils.showToastText(getApplicationContext(), "请输入手机号码");
		} else {
			if (!StringUtils.isPhoneNumber(phone)) {
				AppUtils.showToastText(getApplicationContext(), "手机号码格式不正确");
			} else {
				KidsApi.getInstance().requestOauthVerifyCode(
						this,
						phone,
						new SendCodeHandler(this, this, true));
			}
		}
	}

	/**
	 * Like loginWithCode, with the same 6-character rule, but it also sends the platform type and
	 * open id so the server binds the phone to that account.
	 */
	private void bindWithCode() {
		phone = phoneEdit.getText().toString();
		password = passwordEdit.getText().toString();

		if (StringUtils.isBlank(passwordEdit.getText().toString())) {
			AppUtils.showToastText(getApplicationContext(), "请输入验证码");
		} else if (password.length() != 6) {
			AppUtils.showToastText(getApplicationContext(), "验证码格式不正确");
		} else {
			UserInfo u = new UserInfo();
			u.mobile = phone;
			u.password = password;
			u.devicetoken = AppUtils.getDeviceId(getApplicationContext());
			u.setType(loginType);
			u.setUserid(openId);
			String versionCode = AppUtils.getVersionCode(getApplicationContext()) + "";
			KidsApi.getInstance().checkOauthVerifyCode(
					getApplicationContext(),
					u,
					versionCode,
					new ThirdPartyLoginHandler(this, this, true));
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Fires on the IME Done action or on an Enter key event. Returning false lets the default
		// editor handling run as well.
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (loginMode == 1) {
				loginWithCode();
			} else {
				bindWithCode();
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// HideKeyboardRunnable runs 20 ms after the pause.
		passwordEdit
				.postDelayed(new HideKeyboardRunnable(this), 20);
	}

	@Override
	protected void onRightImageClick() {
		super.onRightImageClick();
		// In binding mode the close image does not leave; it restores the platform buttons and
		// tips and switches back to phone login.
		if (loginMode == 1) {
			finish();
		} else {
			oauthLayout.setVisibility(View.VISIBLE);
			oauthTipsLayout.setVisibility(View.VISIBLE);
			stepView.setVisibility(View.GONE);
			loginMode = 1;
		}
	}
	
	/**
	 * A null user is ignored. The device id and version code are added here, not by the caller.
	 */
	void loginWithPlatform(UserInfo user) {
		if (user != null) {
			user.devicetoken = AppUtils.getDeviceId(getApplicationContext());
			String versionCode = AppUtils.getVersionCode(getApplicationContext()) + "";
			KidsApi.getInstance().tryOauthLogin(getApplicationContext(), user, 
					versionCode, new LoginResultHandler(this, this, true));
		}
	}
	
	final void startCountdown(){
		// 60,000 ms in total with a tick every 1,000 ms; a new timer is created on every call.
		new ResendCountdownTimer(this, 60000L, 1000L).start();
	}
}
