/*
 * Detail page for one timeline post: the child avatar, name and time, hashtag text, images or a
 * video entry, like and comment counts, comments, a follow button and a more-menu. initOther loads
 * the first UserInfo row and takes the post either from the "kidstime_bean" extra, rendering it at
 * once, or from the "mid" extra, requesting it through getMediaInfo. Comments load whenever mid is
 * set, and "is_comment" also opens the input. Follow, like, reply and delete go through KidsApi
 * with handler objects. The menu offers share, report and delete, and receives a flag that says
 * whether the current user owns the post.
 */
package cc.xwg.show.ui.index;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.KidsTimeBean;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.ui.adapter.CommentAdapter;
import cc.xwg.show.ui.callback.ShareMenuCallback;
import cc.xwg.show.ui.login.LoginActivity;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.DateUtils;
import cc.xwg.show.util.PopupManager;
import cc.xwg.show.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 * 晒时光详情：内容、点赞、评论、关注、删除、分享。
 * Opened with a "kidstime_bean" (optionally "is_comment" to open the comment input) or with "mid"
 * (+ "ccid"), in which case the post is loaded through getMediaInfo.
 */
public class KidsTimeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until supplied by the extra or by the getMediaInfo response; every render method
     * returns early while it is null.
     */
    KidsTimeBean kidsTimeBean;
    /**
     * Post id used for comments, like and delete; comes from kidsTimeBean._id or the "mid" extra.
     */
    String mid;
    /** 1 = 未关注, 2 = 已关注 */
    int focusState = 1;
    /** 1 = 未赞, 2 = 已赞 */
    int likeState = 1;
    /**
     * Null when no user row is saved; getUuid then yields "" and checkLogin redirects to login.
     */
    UserInfo userInfo;
    TextView followButton;
    ImageView heartIcon;
    CommentAdapter commentAdapter;
    ScrollView scrollView;
    EditText commentInput;
    /**
     * A single share service per activity; each share method sets its content right before
     * posting.
     */
    UMSocialService shareService = UMServiceFactory.getUMSocialService("http://www.app.example/");

    private ImageView avatarView;
    private TextView nameView, timeView, contentView, praiseCountView, commentCountView;
    private LinearLayout imageLayout;
    private View videoLayout, praiseLayout, commentLayout, inputLayout, sendButton;
    private ListView commentListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kidstime_detail;
    }

    @Override
    protected void initData() {
        scrollView = (ScrollView) findViewById(R.id.detail_scroll);
        avatarView = (ImageView) findViewById(R.id.detail_avatar);
        nameView = (TextView) findViewById(R.id.detail_name);
        timeView = (TextView) findViewById(R.id.detail_time);
        followButton = (TextView) findViewById(R.id.detail_follow);
        contentView = (TextView) findViewById(R.id.detail_content);
        imageLayout = (LinearLayout) findViewById(R.id.detail_images);
        videoLayout = findViewById(R.id.detail_video);
        praiseLayout = findViewById(R.id.detail_praise_layout);
        heartIcon = (ImageView) findViewById(R.id.detail_heart);
        praiseCountView = (TextView) findViewById(R.id.detail_praise_count);
        commentLayout = findViewById(R.id.detail_comment_layout);
        commentCountView = (TextView) findViewById(R.id.detail_comment_count);
        commentListView = (ListView) findViewById(R.id.detail_comment_list);
        inputLayout = findViewById(R.id.detail_input_layout);
        commentInput = (EditText) findViewById(R.id.detail_comment_input);
        sendButton = findViewById(R.id.detail_comment_send);
    }

    @Override
    protected void bindData() {
        followButton.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        commentAdapter = new CommentAdapter(this);
        commentListView.setAdapter(commentAdapter);
    }

    @Override
    protected void initOther() {
        setCenterTitle("详情");
        showRightImage(R.drawable.more);
        // findFirst returns null on an empty table.
        userInfo = DataSupport.findFirst(UserInfo.class);
        kidsTimeBean = (KidsTimeBean) getIntent().getSerializableExtra("kidstime_bean");
        // With a bean, everything renders at once.
        if (kidsTimeBean != null) {
            mid = kidsTimeBean._id;
            inflateMedia();
            inflateContentView();
            updateFollowButton();
            updateCounts();
        } else {
            // Without a bean, only the id is known; the post is fetched, and the render calls
            // above are not made here.
            mid = getIntent().getStringExtra("mid");
            KidsApi.getInstance().getMediaInfo(this, getUuid(), mid, new KidsTimeDetailHandler(this, this, true));
        }
        boolean isComment = getIntent().getBooleanExtra("is_comment", false);
        // The scroll flag equals is_comment, so the comment list is scrolled to only when the page
        // opened for commenting.
        loadComments(isComment);
        if (isComment) {
            // Shows the input if the layout starts with it hidden, with focus and keyboard.
            toggleCommentInput();
        }
    }

    private String getUuid() {
        // Returns "" when logged out, so read requests such as comments still go out without a
        // session.
        return userInfo != null ? userInfo.getUuid() : "";
    }

    private boolean checkLogin() {
        // A saved row with a blank uuid also counts as logged out.
        if (userInfo == null || StringUtils.isBlank(userInfo.getUuid())) {
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }
        return true;
    }

    /**
     * 图片或视频
     */
    void inflateMedia() {
        // Cleared first so that rendering again does not stack duplicate images; the video entry
        // is hidden by default too.
        imageLayout.removeAllViews();
        videoLayout.setVisibility(View.GONE);
        if (kidsTimeBean == null || kidsTimeBean.medias == null || kidsTimeBean.medias.size() == 0) {
            return;
        }
        // Type 2 is a video: only the play entry shows, and a click plays medias[0].
        if (kidsTimeBean.type == 2) {
            videoLayout.setVisibility(View.VISIBLE);
            return;
        }
        // 240 dp in pixels, for example density 2.0 → 480 px per image.
        int height = (int) (240 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < kidsTimeBean.medias.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            // This margin is 4 raw pixels, not dp.
            params.topMargin = 4;
            // The index is stored as the tag so that ImageClickListener knows which image was
            // tapped.
            imageView.setTag(i);
            imageView.setOnClickListener(new ImageClickListener());
            imageLayout.addView(imageView, params);
            ImageLoader.getInstance().displayImage(kidsTimeBean.medias.get(i), imageView);
        }
    }

    /**
     * 用户信息与文字内容
     */
    void inflateContentView() {
        if (kidsTimeBean == null) {
            return;
        }
        nameView.setText(kidsTimeBean.childname);
        timeView.setText(DateUtils.formatSmartTime(kidsTimeBean.pubtime));
        if (!StringUtils.isBlank(kidsTimeBean.content)) {
            AppUtils.setHashtagText(this, contentView, kidsTimeBean.content);
        } else {
            // Cleared explicitly so that a post with blank content shows no text.
            contentView.setText("");
        }
        // With a blank URL the avatar view keeps its layout default.
        if (!StringUtils.isBlank(kidsTimeBean.childfaceimg)) {
            ImageLoader.getInstance().displayImage(kidsTimeBean.childfaceimg, avatarView);
        }
    }

    /**
     * 关注按钮：自己的孩子不显示
     */
    void updateFollowButton() {
        if (kidsTimeBean == null) {
            return;
        }
        // Null when the child is not in the local store; such a post shows the button as "+关注".
        Child child = ChildRepository.findChildByKtid(kidsTimeBean.ktid);
        if (child != null && child.getType() == 1) {
            followButton.setVisibility(View.GONE);
            return;
        }
        followButton.setVisibility(View.VISIBLE);
        // Local focus 1 (followed) maps to focusState 2; anything else maps to 1.
        if (child != null && child.getFocus() == 1) {
            focusState = 2;
            followButton.setText("已关注");
        } else {
            focusState = 1;
            followButton.setText("+关注");
        }
    }

    void updateCounts() {
        if (kidsTimeBean == null) {
            return;
        }
        updatePraiseCount();
        // A zero count shows empty text instead of "0".
        commentCountView.setText(kidsTimeBean.commentcount > 0 ? "" + kidsTimeBean.commentcount : "");
        // Reset first so that a stale 2 from an earlier bean does not remain.
        likeState = 1;
        if (userInfo != null && !StringUtils.isBlank(userInfo.getCcid()) && kidsTimeBean.like != null
                && kidsTimeBean.like.contains(Integer.valueOf(userInfo.getCcid()))) {
            likeState = 2;
        }
        heartIcon.setImageResource(likeState == 2 ? R.drawable.main_btn_heart : R.drawable.main_btn_heart_no);
    }

    void updatePraiseCount() {
        // Zero shows empty text; for example, 0 → "" and 3 → "3".
        praiseCountView.setText(kidsTimeBean.likecount > 0 ? "" + kidsTimeBean.likecount : "");
    }

    void loadComments(boolean scrollOnLoad) {
        // Nothing is requested when neither extra supplied an id.
        if (StringUtils.isBlank(mid)) {
            return;
        }
        // scrollOnLoad is passed to CommentListHandler for use when the list arrives.
        KidsApi.getInstance().getCommentList(this, getUuid(), mid, new CommentListHandler(this, this, scrollOnLoad));
    }

    /**
     * 显示/隐藏评论输入框
     */
    void toggleCommentInput() {
        if (inputLayout.getVisibility() == View.VISIBLE) {
            inputLayout.setVisibility(View.GONE);
            // The keyboard is hidden along with the input so that it does not stay up over a
            // hidden field.
            hideKeyboard();
        } else {
            inputLayout.setVisibility(View.VISIBLE);
            commentInput.requestFocus();
            showKeyboard();
        }
    }

    private void sendComment() {
        // The login check runs before the text is checked, so a logged-out user goes to login even
        // with an empty box.
        if (!checkLogin()) {
            return;
        }
        // Trimmed so that input of only spaces counts as blank.
        String content = commentInput.getText().toString().trim();
        if (StringUtils.isBlank(content)) {
            AppUtils.showToastText(getApplicationContext(), "请输入评论内容");
            return;
        }
        KidsApi.getInstance().addReply(this, getUuid(), mid, content, new CommentPostHandler(this, this, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_follow:
                if (checkLogin() && kidsTimeBean != null) {
                    // Sends the current focusState (1 not followed, 2 followed), the state before
                    // the tap, not the target state.
                    KidsApi.getInstance().setBabyFollow(this, getUuid(), kidsTimeBean.ktid, focusState, new FocusToggleHandler(this, this));
                }
                break;
            case R.id.detail_praise_layout:
                if (checkLogin() && !StringUtils.isBlank(mid)) {
                    // Like the follow call, this passes the current likeState, not the toggled
                    // one.
                    KidsApi.getInstance().setLike(this, getUuid(), mid, likeState, new LikeToggleHandler(this, this));
                }
                break;
            case R.id.detail_comment_layout:
                toggleCommentInput();
                break;
            case R.id.detail_comment_send:
                sendComment();
                break;
            case R.id.detail_video:
                if (kidsTimeBean != null && kidsTimeBean.medias != null && kidsTimeBean.medias.size() > 0) {
                    // For video posts medias[0] is a remote path, hence islocalvideo false.
                    startActivity(new Intent(this, PlayVideoActivity.class)
                            .putExtra("videoFilePath", kidsTimeBean.medias.get(0))
                            .putExtra("islocalvideo", false));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更多：分享、举报、删除
     */
    @Override
    protected void onRightImageClick() {
        if (kidsTimeBean == null) {
            return;
        }
        // A second tap on the more button closes the open menu instead of opening another.
        if (PopupManager.getInstance().isShowing()) {
            PopupManager.getInstance().dismissPopup();
            return;
        }
        // Own means the current user posted it, or the child is the user's own (type 1) with the
        // user as admin. For example, user "7", poster "9", and a type 1 child with admin "7" give
        // true.
        boolean own = false;
        if (userInfo != null && !StringUtils.isBlank(userInfo.getCcid())) {
            Child child = ChildRepository.findChildByKtid(kidsTimeBean.ktid);
            own = userInfo.getCcid().equals(kidsTimeBean.ccid)
                    || (child != null && child.getType() == 1 && userInfo.getCcid().equals(child.getAdmin()));
        }
        PopupManager.getInstance().showShareMenu(this, centerLayout, new DetailActionCallback(), own);
    }

    private String getShareText() {
        // Blank posts are shared with a fixed default sentence.
        return StringUtils.isBlank(kidsTimeBean.content) ? "快乐每一天，少儿时光伴我成长" : kidsTimeBean.content;
    }

    private String getShareUrl() {
        // The link is built only from the post _id.
        return "http://share.app.example/m/" + kidsTimeBean._id;
    }

    private String getShareTitle() {
        // Combines the child name with the age that formatAge gives for childbirthday.
        return kidsTimeBean.childname + "的" + DateUtils.formatAge(kidsTimeBean.childbirthday) + "的精彩时光";
    }

    private UMImage getShareImage() {
        // Only photo posts (type 1) with media share their first image; other posts share without
        // one.
        if (kidsTimeBean.type == 1 && kidsTimeBean.medias != null && kidsTimeBean.medias.size() > 0) {
            return new UMImage(this, kidsTimeBean.medias.get(0));
        }
        return null;
    }

    private void shareToWeixin() {
        // The WeChat handler is created and registered on every share, using the app id and secret
        // from resources.
        UMWXHandler wx = new UMWXHandler(this, getString(R.string.appid_wx), getString(R.string.appsecret_wx));
        wx.addToSocialSDK();
        // Stops with a toast when WeChat is not installed; nothing is posted.
        if (!wx.isClientInstalled()) {
            AppUtils.showToastText(this, "您未安装微信应用");
            return;
        }
        WeiXinShareContent content = new WeiXinShareContent();
        content.setTitle(getShareTitle());
        content.setShareContent(getShareText());
        content.setTargetUrl(getShareUrl());
        if (getShareImage() != null) {
            content.setShareImage(getShareImage());
        }
        shareService.setShareMedia(content);
        shareService.postShare(this, SHARE_MEDIA.WEIXIN, new SimpleSharePostListener(this));
    }

    private void shareToWeibo() {
        shareService.getConfig().setSsoHandler(new SinaSsoHandler());
        // When Sina is not yet authorised, this starts OAuth and returns without posting in this
        // call.
        if (!OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA)) {
            shareService.doOauthVerify(this, SHARE_MEDIA.SINA, new AuthToastListener(this));
            return;
        }
        // Weibo gets text and link in one string, since no separate target URL is set.
        shareService.setShareContent(getShareText() + " 查看详情" + getShareUrl());
        if (getShareImage() != null) {
            shareService.setShareMedia(getShareImage());
        }
        shareService.directShare(this, SHARE_MEDIA.SINA, new SharePostListener(this));
    }

    private void shareToQq() {
        UMQQSsoHandler qq = new UMQQSsoHandler(this, getString(R.string.appid_qq), getString(R.string.appsecret_qq));
        qq.addToSocialSDK();
        // As with WeChat, stops with a toast if QQ is missing.
        if (!qq.isClientInstalled()) {
            AppUtils.showToastText(this, "您未安装QQ应用");
            return;
        }
        QQShareContent content = new QQShareContent();
        content.setTitle(getShareTitle());
        content.setShareContent(getShareText());
        content.setTargetUrl(getShareUrl());
        if (getShareImage() != null) {
            content.setShareImage(getShareImage());
        }
        shareService.setShareMedia(content);
        shareService.postShare(this, SHARE_MEDIA.QQ, new SharePostListener(this));
    }

    /**
     * Carries out the share menu's buttons (weixin, weibo, qq, report, delete) for this item.
     */
    class DetailActionCallback implements ShareMenuCallback {
        @Override
        public void onShareWeixin() {
            shareToWeixin();
        }

        @Override
        public void onShareWeibo() {
            shareToWeibo();
        }

        @Override
        public void onShareQq() {
            shareToQq();
        }

        @Override
        public void onReport() {
            // Report only shows a thank-you toast; no request is sent.
            AppUtils.showToastText(KidsTimeDetailActivity.this, "感谢您的举报");
        }

        @Override
        public void onDelete() {
            if (checkLogin()) {
                // Deletes by mid, so it works when the post was opened from either extra.
                KidsApi.getInstance().deleteMedia(KidsTimeDetailActivity.this, getUuid(), mid,
                        new DeleteKidsTimeHandler(KidsTimeDetailActivity.this, KidsTimeDetailActivity.this, true));
            }
        }
    }

    /**
     * 点击图片进入大图浏览
     */
    class ImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Passes all media URLs as a new ArrayList and the tapped index read from the view
            // tag.
            startActivity(new Intent(KidsTimeDetailActivity.this, ViewImageActivity.class)
                    .putStringArrayListExtra("images", new ArrayList<String>(kidsTimeBean.medias))
                    .putExtra("position", (Integer) v.getTag()));
        }
    }
}
