// Stand-in for the Umeng social SDK's com.umeng.socialize.media.QQShareContent (not served); written from the app's callers.
package com.umeng.socialize.media;

public class QQShareContent extends ShareContentBase {
}
