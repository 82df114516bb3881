// Stand-in for the Umeng social SDK's com.umeng.socialize.sso.UMSsoHandler (not served); written from the app's callers.
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.controller.SocializeConfig;

/**
 * A platform's sign-in handler. isClientInstalled() asks the package manager whether the platform's
 * app is installed (a test installs the package to say it is).
 */
public abstract class UMSsoHandler {
    private final Context context;
    private final String clientPackage;
    private final int requestCode;

    protected UMSsoHandler(Context context, String clientPackage, int requestCode) {
        this.context = context;
        this.clientPackage = clientPackage;
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void addToSocialSDK() {
        SocializeConfig.register(this);
    }

    public boolean isClientInstalled() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The stand-in starts no platform screen, so a result handed back here carries nothing to read. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
