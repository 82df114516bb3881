// Stand-in for the Umeng social SDK's com.umeng.socialize.sso.QZoneSsoHandler (not served); written from the app's callers.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(activity, "com.tencent.mobileqq", 0x5A12);
    }
}
