// Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent (not served); written from the app's callers.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static int checks;

    /** There is no update server to ask, so there is never a newer version to offer; the check is counted. */
    public static void update(Context context) {
        checks++;
    }

    /** How many update checks the app has made. */
    public static int checks() {
        return checks;
    }
}
