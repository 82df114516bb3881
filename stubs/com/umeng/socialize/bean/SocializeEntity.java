// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SocializeEntity (not served); written from the app's callers.
package com.umeng.socialize.bean;

/** What a social call was made for: the descriptor the service was got with. */
public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
