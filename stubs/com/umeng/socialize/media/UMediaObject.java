// Stand-in for the Umeng social SDK's com.umeng.socialize.media.UMediaObject (not served); written from the app's callers.
package com.umeng.socialize.media;

/** Anything that can be set as the media of a share. */
public interface UMediaObject {
}
