// Stand-in for the Umeng push SDK's com.umeng.message.PushAgent (not served); written from the app's callers.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Push registration. enable() registers this device (its id is derived from ANDROID_ID, the build
 * fingerprint and the package); no server is contacted. A test hands a message to the app with
 * deliver().
 */
public class PushAgent {
    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE);
    }

    public void enable() {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString("registration_id", "").length() == 0) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = androidId + "|" + Build.FINGERPRINT + "|" + context.getPackageName();
            String id = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
            prefs.edit().putString("registration_id", id).commit();
        }
    }

    /**
     * For tests: hands a push message (its JSON, as the "body" extra) to the app's push service, the
     * service the manifest declares that extends UmengBaseIntentService, by calling its onMessage on
     * this thread. Returns false if the app declares no such service.
     */
    public static boolean deliver(Context context, String json) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SERVICES);
            if (info.services == null) {
                return false;
            }
            for (ServiceInfo service : info.services) {
                Class<?> cls;
                try {
                    cls = Class.forName(service.name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (UmengBaseIntentService.class.isAssignableFrom(cls)) {
                    UmengBaseIntentService target = (UmengBaseIntentService) cls.newInstance();
                    Intent intent = new Intent(context, cls);
                    intent.putExtra("body", json);
                    target.onMessage(context, intent);
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
