// Stand-in for the Umeng social SDK's com.umeng.socialize.utils.OauthHelper (not served); written from the app's callers.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

public class OauthHelper {
    /** True once doOauthVerify has signed the platform in on this device (and deleteOauth has not undone it). */
    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return UMSocialService.getAuthorizedUid(context, platform) != null;
    }
}
