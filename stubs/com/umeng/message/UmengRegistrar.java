// Stand-in for the Umeng push SDK's com.umeng.message.UmengRegistrar (not served); written from the app's callers.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    /** "" until PushAgent.enable() has registered this device, then an id derived from the device. */
    public static String getRegistrationId(Context context) {
        return PushAgent.prefs(context).getString("registration_id", "");
    }
}
