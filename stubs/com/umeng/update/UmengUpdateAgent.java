// Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent (not served); written from the app's callers.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    /** There is no update server to ask, so there is never a newer version to offer. */
    public static void update(Context context) {
    }
}
