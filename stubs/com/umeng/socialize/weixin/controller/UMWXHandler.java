// Stand-in for the Umeng social SDK's com.umeng.socialize.weixin.controller.UMWXHandler (not served); written from the app's callers.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(context, "com.tencent.mm", 0x5A13);
    }

    /** true shares to WeChat Moments instead of a chat. */
    public void setToCircle(boolean toCircle) {
        // Only stored here; no share reads it, unlike the SDK, where true sends shares to WeChat
        // Moments.
        this.toCircle = toCircle;
    }
}
