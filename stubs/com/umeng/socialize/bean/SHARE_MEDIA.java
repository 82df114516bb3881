// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SHARE_MEDIA (not served); written from the app's callers.
package com.umeng.socialize.bean;

/** The platforms the app signs in with and shares to; toString() is the lower-case name the app sends. */
public enum SHARE_MEDIA {
    SINA("sina"), QQ("qq"), WEIXIN("weixin");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
