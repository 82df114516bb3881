// Stand-in for the Umeng social SDK's com.umeng.socialize.weixin.media.WeiXinShareContent (not served); written from the app's callers.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContentBase;

public class WeiXinShareContent extends ShareContentBase {
}
