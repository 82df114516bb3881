// Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent (not served); written from the app's callers.
// No update server can be had: the system property "umeng.update.version" names the newest versionCode.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class UmengUpdateAgent {

    /**
     * Offers the newest version in a dialog when it is higher than the app's own versionCode; with the setting
     * unset there is no update server to ask, so nothing is offered. No download can be had: update just closes.
     */
    public static void update(Context context) {
        String newest = System.getProperty("umeng.update.version");
        if (newest == null) {
            return;
        }
        int current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (Integer.parseInt(newest) > current) {
            new AlertDialog.Builder(context).setTitle("发现新版本")
                    .setMessage("最新版本: " + newest)
                    .setPositiveButton("立即更新", null)
                    .setNegativeButton("以后再说", null)
                    .show();
        }
    }
}
