/*
 * Screen that draws a child's invite code as a QR image and lets the user save it or share it to
 * Weibo (SHARE_MEDIA.SINA), QQ or WeChat. In initOther it loads the first UserInfo and the current
 * child, then reads a cached code from the invitecodesf preferences under the key ccid+ktid. It
 * then either draws that code or requests one from the server through QRcodeInviteCodeHandler.
 * qrContent and qrBitmap are the shared state: each save and share action first checks qrContent,
 * and each share sends qrBitmap. A Weibo OAuth step reports back through onActivityResult, which
 * retries the share.
 */
package cc.xwg.show.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.DisplayUtils;
import cc.xwg.show.util.NetworkUtils;
import cc.xwg.show.util.WeakRefHandler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Hashtable;

import org.litepal.crud.DataSupport;

/**
 *
 * 二维码
 */
public class QRcode extends BaseActivity implements View.OnClickListener {

    private ImageView qrImageView;
    private ImageView saveButton;
    private ImageView weiboButton;
    private ImageView qqButton;
    private ImageView weixinButton;

    private UserInfo userInfo;
    private Child child;
    SharedPreferences preferences;
    /**
     * Name of the preferences file that holds cached invite codes; entries are keyed by inviteKey.
     */
    public static final String INVITE_CODE_PREFS = "invitecodesf";
    /**
     * The user's ccid followed directly by the child's ktid; for example, ccid "12" and ktid 3
     * give "123". It stays null when the user or child could not be loaded.
     */
    String inviteKey;

    private String uuid;
    private int ktid;

    /**
     * Overwritten from string resources at the start of each QQ or WeChat share, so they hold the
     * values for whichever platform was used last.
     */
    private String appId = "";
    private String appSecret = "";

    Bitmap qrBitmap;

    private String shareTitle = "";

    /**
     * These are only the initial sizes; initOther calls computeQrSize, which replaces both, before
     * its createQrCode call.
     */
    private int qrWidth = 200;
    private int qrHeight = 200;

    /**
     * Text encoded in the QR image; while it is empty, save and every share action show a toast
     * and return.
     */
    String qrContent = "";

    private final int SHOW_QR_CODE = 0;

    /**
     * 分享结果监听器
     */
    private SocializeListeners.SnsPostListener shareListener;

    WeakRefHandler handler = new QRcodeHandler(this, this);

    /**
     * Used by every share path: the Weibo path stores its SSO handler in this service's config,
     * and onActivityResult reads it back by request code.
     */
    final UMSocialService shareService = UMServiceFactory
            .getUMSocialService("");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr;
    }

    @Override
    protected void initData() {
        qrImageView = (ImageView) findViewById(R.id.iv_QR);
        saveButton = (ImageView) findViewById(R.id.iv_save);
        weiboButton = (ImageView) findViewById(R.id.iv_weibo_qr);
        qqButton = (ImageView) findViewById(R.id.iv_qq_qr);
        weixinButton = (ImageView) findViewById(R.id.iv_weixin_qr);
    }

    @Override
    protected void bindData() {
        saveButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // Must run first, because readCachedInviteCode needs the userInfo, child and inviteKey set
        // here; computeQrSize then runs before createQrCode because the bitmap size comes from
        // qrWidth and qrHeight.
        loadUserAndChild();

        qrContent = readCachedInviteCode();

        computeQrSize();

        if (!TextUtils.isEmpty(qrContent)) {
            createQrCode(qrContent);
        } else {
            // With no cached code, a request goes out only when the network is available;
            // otherwise a toast is shown and qrContent stays empty, so save and share keep
            // refusing.
            if (NetworkUtils.isNetworkAvailable(this)) {
                requestInviteCode();
            } else {
                Toast.makeText(this, "",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String readCachedInviteCode() {
        String inviteCode = "";
        // Returns an empty string when the user or child is missing or the ccid is empty;
        // String.valueOf of an int ktid is never empty. The result is only returned, not stored in
        // qrContent.
        if (userInfo == null || child == null) {
            inviteCode = "";
        } else {
            final String ccid = userInfo.getCcid();
            final String childKtid = String.valueOf(child.getKtid());

            if (TextUtils.isEmpty(ccid) || TextUtils.isEmpty(childKtid)) {
                inviteCode = "";
            } else {
                preferences = getSharedPreferences(INVITE_CODE_PREFS,
                        Context.MODE_PRIVATE);
                inviteCode = preferences.getString(inviteKey, "");

            }
        }

        return inviteCode;
    }

    private void loadUserAndChild() {
        // LitePal's findFirst returns the first stored UserInfo row or null; on null, inviteKey
        // and both titles stay unset.
        userInfo = DataSupport.findFirst(UserInfo.class);
        child = ChildRepository.findCurrentChild();
        if (userInfo == null || child == null) {
            return;
        }

        shareTitle = new StringBuilder().append(child.getName()).append("")
                .toString();

        inviteKey = new StringBuilder().append(userInfo.getCcid())
                .append(child.getKtid()).toString();

        setCenterTitle(new StringBuilder().append(child.getName()).append("")
                .toString());
    }

    private void requestInviteCode() {

        // uuid and ktid are refreshed only when both objects exist; otherwise the call uses their
        // earlier values, which are null and 0 if they were never set.
        if (userInfo != null && child != null) {
            uuid = userInfo.getUuid();
            ktid = child.getKtid();
        }
        KidsApi.getInstance().authInviteCodeNumeric(this, uuid, ktid,
                1, new QRcodeInviteCodeHandler(this, this));

    }

    @Override
    public void onClick(View v) {
        // A new QRcodeShareListener is created on every click before the switch, so shareListener
        // is set by the time the QQ or WeChat path passes it to postShare.
        createShareListener();
        switch (v.getId()) {
        case R.id.iv_save:
            if (TextUtils.isEmpty(qrContent)) {
                Toast.makeText(this, "",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Saving is handed to a new QRcodeTask for this activity, and only once a code exists.
            new QRcodeTask(this).execute();
            break;
        case R.id.iv_weibo_qr:
            shareToWeibo();
            break;
        case R.id.iv_qq_qr:
            shareToQq();
            break;
        case R.id.iv_weixin_qr:
            shareToWeixin();
            break;
        default:
            break;
        }
    }

    private void createShareListener() {
        shareListener = new QRcodeShareListener(this);
    }

    private void shareToWeibo() {
        if (TextUtils.isEmpty(qrContent)) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // A SinaSsoHandler is installed in the service config on every call, which is where
        // onActivityResult later finds it by request code.
        SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
        shareService.getConfig().setSsoHandler(sinaSsoHandler);

        boolean authenticated = OauthHelper.isAuthenticated(QRcode.this,
                SHARE_MEDIA.SINA);
        // When already authorised, qrBitmap and shareTitle are posted directly. Otherwise OAuth
        // starts with QRcodeAuthListener, and onActivityResult calls this method again after the
        // callback.
        if (authenticated) {
            shareService.setShareMedia(new UMImage(this,
                    qrBitmap));
            shareService.setShareContent(shareTitle);
            shareService.directShare(this, SHARE_MEDIA.SINA,
                    new QRcodeShareCallback(this));
        } else {
            shareService.doOauthVerify(this, SHARE_MEDIA.SINA,
                    new QRcodeAuthListener(this));
        }
    }

    private void shareToQq() {
        if (TextUtils.isEmpty(qrContent)) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        appId = getResources().getString(R.string.appid_qq);
        appSecret = getResources().getString(R.string.appsecret_qq);
        // The QQ handler is added to the SDK before the installed check; without the client, only
        // a toast is shown.
        UMQQSsoHandler qqSso = new UMQQSsoHandler(this, appId, appSecret);
        qqSso.addToSocialSDK();
        boolean isInstall = qqSso.isClientInstalled();
        if (isInstall) {
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setTargetUrl("");
            qqShareContent.setShareImage(new UMImage(this, qrBitmap));
            qqShareContent.setTitle(shareTitle);
            shareService.setShareMedia(qqShareContent);
            shareService.postShare(this, SHARE_MEDIA.QQ, shareListener);
        } else {
            AppUtils.showToastText(getApplicationContext(), "您未安装QQ应用");
        }
    }

    private void shareToWeixin() {
        if (TextUtils.isEmpty(qrContent)) {
            Toast.makeText(QRcode.this, "",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        appId = getResources().getString(R.string.appid_wx);
        appSecret = getResources().getString(R.string.appsecret_wx);
        UMWXHandler weixinSso = new UMWXHandler(QRcode.this,
                appId, appSecret);
        // Unlike the QQ path, the WeChat handler is added to the SDK only when the client is
        // installed.
        boolean isInstall = weixinSso.isClientInstalled();
        if (isInstall) {
            weixinSso.addToSocialSDK();

            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareImage(new UMImage(this, qrBitmap));
            // 设置title
            weixinContent.setTitle(shareTitle);
            // 设置分享内容跳转URL
            weixinContent.setTargetUrl("");
            shareService.setShareMedia(weixinContent);

            shareService.postShare(this, SHARE_MEDIA.WEIXIN, shareListener);
        } else {
            AppUtils.showToastText(getApplicationContext(), "您未安装微信应用");
        }
    }

    private void computeQrSize() {
        // The image is square because the height copies the width returned by dpToPx for 200.
        qrWidth = DisplayUtils.dpToPx(this, 200.0F);
        qrHeight = qrWidth;
    }

    /**
     * 生成二维码
     */
    void createQrCode(String qrContent) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            if (TextUtils.isEmpty(qrContent)) {
                return;
            }
            BitMatrix matrix = writer.encode(qrContent,
                    BarcodeFormat.QR_CODE, qrWidth, qrHeight);
            System.out.println("" + matrix.getWidth() + "" + matrix.getHeight());
            // The UTF-8 character set hint lets non-ASCII text be encoded, and the matrix built
            // with it is the one drawn below.
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter()
                    .encode(qrContent, BarcodeFormat.QR_CODE, qrWidth, qrHeight,
                            hints);
            // Uses a row-major buffer: module (x, y) goes to index y * qrWidth + x, so with width
            // 400 the point (3, 2) lands at 803. Set modules become black and all others white.
            int[] pixels = new int[qrWidth * qrHeight];
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * qrWidth + x] = Color.BLACK;
                    } else {
                        pixels[y * qrWidth + x] = Color.WHITE;
                    }

                }
            }
            qrBitmap = Bitmap
                    .createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
            qrImageView.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            // On an encoding error the previous qrBitmap stays in place and a toast is shown.
            e.printStackTrace();
            Toast.makeText(
                    this,
                    "",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // 根据requestCode获取对应的SsoHandler
            if (shareService!= null) {
                // Forwards the result to the SSO handler registered for this request code, then
                // calls shareToWeibo whenever any handler matched. Exceptions here are caught with
                // no action.
                final UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                    shareToWeibo();
                }
            }
        } catch (Exception e) {
        }

    }

}
