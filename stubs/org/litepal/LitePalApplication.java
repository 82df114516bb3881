/*
 * Stand-in for LitePal's LitePalApplication (LitePal is not served here): it only keeps the
 * application context that the DataSupport stand-in opens its SQLite database with.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        // Gives null before onCreate in this stub; LitePal throws when no context is set.
        return context;
    }
}
