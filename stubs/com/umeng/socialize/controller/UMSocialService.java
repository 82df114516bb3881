// Stand-in for the Umeng social SDK's com.umeng.socialize.controller.UMSocialService (not served); written from the app's callers.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sharing and platform sign-in. Nothing is sent anywhere: a share's platform is kept (see getLastSharePlatform) and
 * reported sent (200); a sign-in answers with the platform user id a test gave with
 * setPlatformUid, and is cancelled when none was given. Results reach the listeners on the main
 * looper.
 */
public class UMSocialService {
    private static final String PREFS = "umeng_socialize_standin";

    private static String platformUid;
    private static SHARE_MEDIA lastSharePlatform;

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String shareContent;
    private UMediaObject shareMedia;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    /** For tests: the user id the next sign-ins on any platform answer with; null makes them cancel. */
    public static synchronized void setPlatformUid(String uid) {
        platformUid = uid;
    }

    /** For tests: the platform of the last share, or null if none. */
    public static synchronized SHARE_MEDIA getLastSharePlatform() {
        return lastSharePlatform;
    }

    /** For tests: forgets the given uid and the last share. */
    public static synchronized void reset() {
        platformUid = null;
        lastSharePlatform = null;
    }

    /** The uid the platform was signed in with on this device, or null. */
    public static String getAuthorizedUid(Context context, SHARE_MEDIA platform) {
        return prefs(context).getString("oauth_" + platform, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        this.shareContent = content;
    }

    public void setShareMedia(UMediaObject media) {
        this.shareMedia = media;
    }

    public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        share(platform, listener);
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        share(platform, listener);
    }

    private void share(final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        synchronized (UMSocialService.class) {
            lastSharePlatform = platform;
        }
        if (listener == null) {
            return;
        }
        listener.onStart();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 200, new SocializeEntity(descriptor));
            }
        });
    }

    public void doOauthVerify(final Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        final String uid;
        synchronized (UMSocialService.class) {
            uid = platformUid;
        }
        listener.onStart(platform);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uid == null) {
                    listener.onCancel(platform);
                    return;
                }
                prefs(context).edit().putString("oauth_" + platform, uid).commit();
                Bundle value = new Bundle();
                value.putString("uid", uid);
                listener.onComplete(value, platform);
            }
        });
    }

    public void deleteOauth(final Context context, final SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                prefs(context).edit().remove("oauth_" + platform).commit();
                listener.onComplete(200, new SocializeEntity(descriptor));
            }
        });
    }

    /**
     * Answers 200 with {"uid": uid} for the uid a test gave (else the one the platform was signed in
     * with), or -101 (not signed in) and no info.
     */
    public void getPlatformInfo(final Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        final String givenUid;
        synchronized (UMSocialService.class) {
            givenUid = platformUid;
        }
        listener.onStart();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String uid = givenUid != null ? givenUid : getAuthorizedUid(context, platform);
                if (uid == null) {
                    listener.onComplete(-101, null);
                    return;
                }
                prefs(context).edit().putString("oauth_" + platform, uid).commit();
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("uid", uid);
                listener.onComplete(200, info);
            }
        });
    }
}
