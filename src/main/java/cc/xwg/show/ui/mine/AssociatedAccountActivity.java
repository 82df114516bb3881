package cc.xwg.show.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.util.ChildRepository;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * Binds and unbinds the user's WeChat, Weibo and QQ accounts and leads to changing the mobile
 * number. Each row shows "关联" (dark) or "未关联" (red) from the stored user.
 */
public class AssociatedAccountActivity extends BaseActivity {

	TextView weixinText;
	TextView sinaText;
	TextView qqText;
	private TextView mobileText;

	/** Platform of the bind request under way. */
	SHARE_MEDIA platform;
	/** uid being bound, "" when unbinding; the label follows it once the server agrees. */
	String pendingUid;

	Handler handler = new AssociatedAccountHandler(this);

	private UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_associated_account;
	}

	@Override
	protected void initData() {
		weixinText = (TextView) findViewById(R.id.associated_weixin_text);
		sinaText = (TextView) findViewById(R.id.associated_weibo_text);
		qqText = (TextView) findViewById(R.id.associated_qq_text);
		mobileText = (TextView) findViewById(R.id.associated_mobile_text);
	}

	@Override
	protected void bindData() {
		findViewById(R.id.associated_weixin).setOnClickListener(new AssociatedWeixinClickListener(this));
		findViewById(R.id.associated_weibo).setOnClickListener(new AssociatedWeiboClickListener(this));
		findViewById(R.id.associated_qq).setOnClickListener(new AssociatedQqClickListener(this));
		findViewById(R.id.associated_mobile).setOnClickListener(new ChangeMobileClickListener(this));
	}

	@Override
	protected void initOther() {
		setCenterTitle("账号关联");

		// Sign-in handlers, as in LoginActivity.
		String qqId = getResources().getString(R.string.appid_qq);
		String qqSecret = getResources().getString(R.string.appsecret_qq);
		// QQ and WeChat sign in with the app ids from the resources. Weibo goes through
		// SinaSsoHandler.
		UMQQSsoHandler qqHandler = new UMQQSsoHandler(this, qqId, qqSecret);
		qqHandler.addToSocialSDK();
		UMWXHandler weixinHandler = new UMWXHandler(this, getResources().getString(R.string.appid_wx),
				getResources().getString(R.string.appsecret_wx));
		weixinHandler.addToSocialSDK();
		socialService.getConfig().setSsoHandler(new SinaSsoHandler());

		// Each label starts from the uid stored for that platform.
		UserInfo user = ChildRepository.findFirstUser();
		showBound(weixinText, user.getWeixin());
		showBound(sinaText, user.getWeibo());
		showBound(qqText, user.getQq());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The number may have been changed in ChangeMobileActivity.
		UserInfo user = ChildRepository.findFirstUser();
		if (user != null && mobileText != null) {
			mobileText.setText(user.getMobile());
		}
	}

	private void showBound(TextView view, String uid) {
		// Null and "" both count as not bound.
		if (TextUtils.isEmpty(uid)) {
			view.setText("未关联");
			view.setTextColor(Color.RED);
		} else {
			view.setText("关联");
			view.setTextColor(Color.parseColor("#333333"));
		}
	}

	/** Signs in on the platform; AssociatedAccountAuthListener binds the uid it returns. */
	static void authorize(AssociatedAccountActivity activity, SHARE_MEDIA platform) {
		// Any platform can be passed. Only the handlers registered in initOther can sign in.
		activity.socialService.doOauthVerify(activity, platform, new AssociatedAccountAuthListener(activity));
	}

	/**
	 * Run off the UI thread for a bound platform: removes the authorization, and
	 * AssociatedAccountDeleteListener then unbinds it on the server.
	 */
	static void unbind(AssociatedAccountActivity activity, SHARE_MEDIA platform) {
		// This is not a UI call, so it is safe to make from the unbind threads.
		activity.socialService.deleteOauth(activity, platform, new AssociatedAccountDeleteListener(activity, platform));
	}

	/** mode 1 binds uid to the platform, 2 unbinds it (uid ""). */
	void bindAccount(int mode, SHARE_MEDIA platform, String uid) {
		// Stored before the request so that the reply handler knows which row to update and which
		// value to apply.
		this.platform = platform;
		this.pendingUid = uid;
		String uuid = ChildRepository.findFirstUser().getUuid();
		// The platform name is sent as the SHARE_MEDIA name, for example "QQ".
		KidsApi.getInstance().setOauthBind(getApplicationContext(), uuid, mode, platform.toString(), uid,
				new AssociatedAccountHttpHandler(this, this, true));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards sign-in results to the SSO handler registered for requestCode. Codes without a
		// handler are ignored.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
