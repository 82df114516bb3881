/*
 * Each share fills a blank content with a default slogan and points at the item's share page by
 * its _id. For image items (type 1) it attaches the first media entry; for other types it attaches
 * the bitmap shown in the row's video preview. Weibo checks for stored authorization and starts
 * OAuth instead of posting when there is none. QQ and WeChat register a handler built from app id
 * and secret resources and show a toast when the client is missing. All three share the single
 * umSocialService field.
 */
package cc.xwg.show.ui.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import cc.xwg.show.R;
import cc.xwg.show.bean.KidsTimeBean;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.DateUtils;
import cc.xwg.show.util.StringUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

/**
 * Implements the three share hooks with the Umeng share service: Sina Weibo, QQ and WeChat.
 */
public class ShareAdapter extends BaseKidsTimeAdapter {
    /**
     * Overwritten from string resources on every QQ or WeChat share before the platform handler is
     * built.
     */
    String appId = "";
    String appSecret = "";
    /**
     * Set only by shareToWeibo, when both its arguments are non-null, to the last item and holder
     * it was asked to share.
     */
    public ViewHolder selectedHolder;
    public KidsTimeBean selectedBean;
    /**
     * Recreated by initShareListener on each share; only QQ and WeChat posts report to it, while
     * Weibo posts use SinaShareListener.
     */
    private SocializeListeners.SnsPostListener shareListener;
    public UMSocialService umSocialService = UMServiceFactory.getUMSocialService("http://www.app.example/");

    public ShareAdapter(Context context, int viewMode, ListView listView) {
        super(context, viewMode, listView);

    }

    /**
     * The base class handles the list first; the same reference is then also stored in the
     * inherited items field.
     */
    @Override
    public void setData(List<KidsTimeBean> items) {
        super.setData(items);
        this.items = items;
    }

    private void initShareListener() {
        shareListener = new ShareListener(this);
    }

    @Override
    public void shareToWeibo(KidsTimeBean bean, final ViewHolder holder) {
        if (bean != null && holder != null) {
            this.selectedBean = bean;
            this.selectedHolder = holder;
        }
        // A null bean or holder makes the whole call a no-op.
        if (bean != null && holder != null) {
            initShareListener();

            SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();

            // The Sina SSO handler is registered on every call, before the authorization check.
            umSocialService.getConfig().setSsoHandler(sinaSsoHandler);
            if (OauthHelper.isAuthenticated(context, SHARE_MEDIA.SINA)) {
                // The bean itself is changed, so the default text stays on this item for later
                // shares.
                if (StringUtils.isBlank(bean.content)) {
                    bean.content = "快乐每一天，少儿时光伴我成长  ";
                }

                // The post text is the content followed by a detail link ending in the item's _id.
                String shareContent = bean.content + " 查看详情http://share.app.example/m/" + bean._id;

                umSocialService.setShareContent(shareContent);

                if (bean.medias != null && bean.medias.size() > 0) {
                    // Type 1 shares its first media entry. Other types use the preview's current
                    // bitmap, and this call sets no media when the preview has no drawable.
                    if (bean.type == 1) {
						UMImage img = new UMImage(context,
								bean.medias.get(0));
						umSocialService.setShareMedia(img);
                    } else {
                        if (holder != null) {
                            ImageView imageView = holder.videoPreview;
                            if (imageView != null) {
                                BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                                if (drawable != null) {
                                    UMImage image = new UMImage(context,
                                            drawable.getBitmap());
                                    umSocialService.setShareMedia(image);
                                }
                            }
                        }
                    }
                }

                // Posts straight to Sina, with SinaShareListener reporting the result.
                umSocialService.directShare(context, SHARE_MEDIA.SINA, new SinaShareListener(this));

            } else {
                // Without stored authorization this only starts OAuth through SinaAuthListener;
                // nothing is posted in this call.
                umSocialService.doOauthVerify(context, SHARE_MEDIA.SINA, new SinaAuthListener(this));
            }
        }
    }

    @Override
    public void shareToQq(KidsTimeBean bean, ViewHolder holder) {
        // Unlike Weibo, bean and holder are not required here; a null bean still posts a content
        // object with no fields set.
        initShareListener();
        appId = context.getResources().getString(R.string.appid_qq);
        appSecret = context.getResources()
                .getString(R.string.appsecret_qq);
        try {
            // The context must be a BaseActivity; any exception, including a failed cast, is
            // caught and the share silently stops.
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((BaseActivity) context, appId, appSecret);
            qqSsoHandler.addToSocialSDK();
            // isClientInstalled() is treated as "QQ installed"; otherwise a not-installed toast is shown.
            if (qqSsoHandler.isClientInstalled()) {
                QQShareContent qqShareContent = new QQShareContent();
                if (bean != null) {
                    if (StringUtils.isBlank(bean.content)) {
                        bean.content = "快乐每一天，少儿时光伴我成长";
                    }
                    // The title joins the child's name, the age formatted from childbirthday and a
                    // fixed suffix.
                    qqShareContent.setTitle(bean.childname + "的"
                            + DateUtils.formatAge(bean.childbirthday) + "的精彩时光");
                    qqShareContent.setShareContent(bean.content);
                    qqShareContent.setTargetUrl("http://share.app.example/m/" + bean._id);

                    if (bean.medias != null && bean.medias.size() > 0) {
                        if (bean.type == 1) {
                            UMImage image = new UMImage(context,
                                    bean.medias.get(0));
                            qqShareContent.setShareImage(image);
                        } else {
                            if (holder != null) {
                                ImageView imageView = holder.videoPreview;
                                if (imageView != null) {
                                    BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                                    if (drawable != null) {
                                        UMImage image = new UMImage(context,
                                                drawable.getBitmap());
                                        umSocialService.setShareMedia(image);
                                    }
                                }
                            }
                        }
                    }

                }
                umSocialService.setShareMedia(qqShareContent);
                // Results go to the ShareListener created at the start of this call.
                umSocialService.postShare(context, SHARE_MEDIA.QQ, shareListener);

            } else {
                AppUtils.showToastText(context, "您未安装QQ应用");
            }
        } catch (Exception e) {
            ;
        }

    }

    @Override
    public void shareToWeixin(KidsTimeBean bean, ViewHolder holder) {
        initShareListener();

        appId = context.getResources().getString(R.string.appid_wx);
        appSecret = context.getResources()
                .getString(R.string.appsecret_wx);

        // The WeChat handler is built and registered on every call, before the installed check.
        UMWXHandler wx = new UMWXHandler(context, appId, appSecret);
        wx.addToSocialSDK();
        WeiXinShareContent weixinContent = new WeiXinShareContent();

        // isClientInstalled() is treated as "WeChat installed"; otherwise a not-installed toast is shown.
        if (wx.isClientInstalled()) {
            if (bean != null) {
                if (StringUtils.isBlank(bean.content)) {
                    bean.content = "快乐每一天，少儿时光伴我成长";
                }
                weixinContent.setShareContent(bean.content);
                weixinContent.setTargetUrl("http://share.app.example/m/" + bean._id);
                if (bean.medias != null && bean.medias.size() > 0) {
                    if (bean.type == 1) {
                        UMImage image = new UMImage(context,
                                bean.medias.get(0));
                        weixinContent.setShareImage(image);

                    } else {
                        if (holder != null) {
                            ImageView imageView = holder.videoPreview;
                            if (imageView != null) {
                                BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                                if (drawable != null) {
                                    UMImage image = new UMImage(context,
                                            drawable.getBitmap());
                                    weixinContent.setShareImage(image);
                                }
                            }
                        }
                    }
                }
            }
            // The title is set only when a bean is present.
            if (bean != null) {
                weixinContent.setTitle(bean.childname + "的"
                        + DateUtils.formatAge(bean.childbirthday) + "的精彩时光");

            }

            umSocialService.setShareMedia(weixinContent);
            umSocialService.postShare(context, SHARE_MEDIA.WEIXIN, shareListener);

        } else {
            AppUtils.showToastText(context, "您未安装微信应用");
        }
    }

}
