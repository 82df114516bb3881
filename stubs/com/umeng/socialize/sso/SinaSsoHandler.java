// Stand-in for the Umeng social SDK's com.umeng.socialize.sso.SinaSsoHandler (not served); written from the app's callers.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler() {
        super(null, "com.sina.weibo", 0x5A10);
    }
}
