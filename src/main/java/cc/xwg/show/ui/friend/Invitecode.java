/*
 * Shows the current child's invite code and lets the user copy it, send it by SMS, or share it to
 * Sina Weibo, QQ or WeChat. On start, initOther loads the first stored UserInfo and the current
 * child, builds a cache key from them and reads a code cached in the "invitecodesf" preferences.
 * Only when that read is empty and the network is up does it ask KidsApi for a code, with the
 * reply going to InviteCodeHandler. The code and the share text built from it live in fields that
 * the click handlers read. Copy and SMS use inviteCode, and the three share paths use shareText,
 * so each path shows a toast and stops while its field is empty.
 */
package cc.xwg.show.ui.friend;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.NetworkUtils;
import cc.xwg.show.util.WeakRefHandler;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.litepal.crud.DataSupport;

public class Invitecode extends BaseActivity implements View.OnClickListener {
    private ImageView copyButton, smsButton, weiboButton, qqButton,
            weixinButton;
    TextView inviteCodeView;
    Child child;
    private UserInfo userInfo;
    SharedPreferences preferences;
    /**
     * Preferences key for the cached code: the user's ccid followed by the child's ktid, e.g. ccid
     * "a1" and ktid 7 give "a17". It stays null when either record is missing.
     */
    String inviteKey;
    /**
     * 剪贴板管理类
     */
    private ClipboardManager clipboardManager = null;
    private String uuid;
    private int childKtid;
    private String appId = "";
    private String appSecret = "";
    String inviteCode = "";
    String shareText = "";
    private final int fixedValue = 0;
    WeakRefHandler handler;
    /**
     * Shared by every share path and by onActivityResult, which finds SSO handlers registered on
     * this service's config.
     */
    final UMSocialService socialService = UMServiceFactory
            .getUMSocialService("http://www.app.example/");

    /**
     * Rebuilt on every click by createShareListener and passed to postShare for QQ and WeChat; the
     * Weibo path uses its own callbacks instead.
     */
    private SocializeListeners.SnsPostListener shareListener;

    public Invitecode() {
        handler = new InvitecodeHandler(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitecode;
    }

    @Override
    protected void initData() {
        copyButton = (ImageView) findViewById(R.id.iv_copy_invite);
        smsButton = (ImageView) findViewById(R.id.iv_sms_invite);
        weiboButton = (ImageView) findViewById(R.id.iv_weibo_invite);
        qqButton = (ImageView) findViewById(R.id.iv_qq_invite);
        weixinButton = (ImageView) findViewById(R.id.iv_weixin_invite);
        inviteCodeView = (TextView) findViewById(R.id.tv_invitecode);
    }

    @Override
    protected void bindData() {
        copyButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // Must run before readCachedInviteCode, which reads userInfo, child and inviteKey that this
        // call fills in.
        loadUserAndChild();
        inviteCode = readCachedInviteCode();
        // Empty means nothing is cached for this user and child pair, or one of them is missing,
        // so the server is the only remaining source.
        if (TextUtils.isEmpty(inviteCode)) {
            boolean isNetConnected = NetworkUtils.isNetworkAvailable(this);
            if (isNetConnected) {
                requestInviteCode();
            } else {
                Toast.makeText(Invitecode.this, "请检查网络", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            inviteCodeView.setText(inviteCode);
            // Built only on the cached path; child is non-null here because readCachedInviteCode
            // returns a non-empty value only after checking child.
            shareText = child.getName() + "的邀请码是" + inviteCode + ","
                    + "赶紧进入少儿时光关注他吧";
        }
    }

    private String readCachedInviteCode() {
        String inviteCode = "";
        // Returns "" unless both records exist, so callers treat empty as not cached.
        if (userInfo != null && child != null) {
            String ccid = userInfo.getCcid();
            String ktid = String.valueOf(child.getKtid());
            if (!TextUtils.isEmpty(ccid) && !TextUtils.isEmpty(ktid)) {
                preferences = getSharedPreferences("invitecodesf",
                        MODE_PRIVATE);
                // A key with no stored entry yields the default "".
                inviteCode = preferences.getString(inviteKey, "");
            }
        }

        return inviteCode;
    }

    private void loadUserAndChild() {
        userInfo = DataSupport.findFirst(UserInfo.class);
        child = ChildRepository.findCurrentChild();
        if (userInfo != null && child != null) {
            // Sets inviteKey and the title only when both records exist; otherwise both stay as
            // they were.
            inviteKey = userInfo.getCcid() + child.getKtid();
            setLeftText(child.getName() + "的邀请码");
        }
    }

    private void requestInviteCode() {
        if (userInfo != null && child != null) {
            // When either record is missing, uuid and childKtid keep their earlier values (null
            // and 0 before any assignment) and the request is still sent.
            uuid = userInfo.getUuid();
            childKtid = child.getKtid();
        }
        // The reply goes to InviteCodeHandler.
        KidsApi
                .getInstance()
                .authInviteCodeNumeric(this, uuid, childKtid, 1,
                        new InviteCodeHandler(this, this));
    }

    @Override
    public void onClick(View v) {
        // Building the listener before dispatch guarantees shareListener is non-null when
        // shareToQq or shareToWeixin passes it to postShare.
        createShareListener();
        switch (v.getId()) {
            case R.id.iv_copy_invite:
                copyToClipboard(inviteCode);
                break;
            case R.id.iv_sms_invite:
                sendSms(inviteCode);
                break;
            case R.id.iv_weibo_invite:
                shareToWeibo();
                break;
            case R.id.iv_qq_invite:
                shareToQq();
                break;
            case R.id.iv_weixin_invite:
                shareToWeixin();
                break;
            default:
                break;
        }
    }

    private void createShareListener() {

        shareListener = new InviteShareListener(this);
    }

    @SuppressLint("NewApi")
    private void copyToClipboard(String code) {
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "邀请码非法", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Looked up on the first copy and reused for later ones.
            if (clipboardManager == null)
                clipboardManager = (ClipboardManager) this
                        .getSystemService(CLIPBOARD_SERVICE);

            ClipData clipData = ClipData.newPlainText("simple text", code);
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(this, "已复制成功", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendSms(String code) {
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "邀请码非法", Toast.LENGTH_SHORT).show();
            return;
        }
        // ACTION_VIEW with the SMS MIME type opens a messaging app with the code placed in the
        // body.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", code);
        intent.setType("vnd.android-dir/mms-sms");
        startActivity(intent);
    }

    private void shareToWeibo() {
        if (TextUtils.isEmpty(shareText)) {
            Toast.makeText(this, "邀请码非法", Toast.LENGTH_SHORT).show();
            return;
        }
        // 添加新浪SSO授权
        SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
        // Registering the Sina handler on the shared config lets onActivityResult find it by
        // request code when authorization returns.
        socialService.getConfig().setSsoHandler(sinaSsoHandler);
        // 检测sns(新浪微博)是否授权
        if (OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA)) {
            // 自定义文案
            socialService.setShareContent(shareText);
            // An authorized account shares directly; otherwise authorization starts, and
            // onActivityResult calls shareToWeibo again once the SSO callback has run.
            socialService.directShare(this, SHARE_MEDIA.SINA,
                    new InviteShareCallback(this));
        } else {
            // 开始授权
            socialService.doOauthVerify(this, SHARE_MEDIA.SINA,
                    new InviteAuthListener(this));
        }
    }

    private void shareToQq() {
        if (TextUtils.isEmpty(shareText)) {
            Toast.makeText(this, "邀请码非法", Toast.LENGTH_SHORT).show();
            return;
        }
        appId = getResources().getString(R.string.appid_qq);
        appSecret = getResources().getString(R.string.appsecret_qq);
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId,
                appSecret);
        // The QQ handler is added to the SDK before the install check, whereas the WeChat path
        // adds its handler only when the client is installed.
        qqSsoHandler.addToSocialSDK();
        if (qqSsoHandler.isClientInstalled()) {
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setShareContent(shareText);
            qqShareContent.setTitle("邀请码");
            socialService.setShareMedia(qqShareContent);
            socialService.postShare(this, SHARE_MEDIA.QQ, shareListener);
        } else {
            AppUtils.showToastText(this, "您未安装QQ应用");
        }
    }

    private void shareToWeixin() {
        if (TextUtils.isEmpty(shareText)) {
            Toast.makeText(this, "邀请码非法", Toast.LENGTH_SHORT).show();
            return;
        }
        appId = getResources().getString(R.string.appid_wx);
        appSecret = getResources().getString(R.string.appsecret_wx);
        UMWXHandler umwxHandler = new UMWXHandler(this, appId, appSecret);
        // When WeChat is missing, nothing is registered and only a toast is shown.
        if (umwxHandler.isClientInstalled()) {
            umwxHandler.addToSocialSDK();
            WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
            weiXinShareContent.setShareContent(shareText);
            socialService.setShareMedia(weiXinShareContent);
            socialService.postShare(this, SHARE_MEDIA.WEIXIN, shareListener);
        } else {
            AppUtils.showToastText(getApplicationContext(), "您未安装微信应用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (socialService != null) {
                // Maps the request code back to an SSO handler registered on the shared config;
                // null means no handler matches this result.
                UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(
                        requestCode);
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                    // Any matched handler leads to shareToWeibo, which posts directly if the
                    // account is now authorized or starts authorization again if not.
                    shareToWeibo();
                }
            }
        } catch (Exception e) {
        }
    }
}
