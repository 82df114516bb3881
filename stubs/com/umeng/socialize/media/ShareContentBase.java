// Part of the stand-in for the Umeng social SDK (not served): the fields QQShareContent and WeiXinShareContent share.
package com.umeng.socialize.media;

public abstract class ShareContentBase implements UMediaObject {
    private String title;
    private String targetUrl;
    private String shareContent;
    private UMImage shareImage;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public String getTitle() {
        return title;
    }

    public UMImage getShareImage() {
        return shareImage;
    }
}
