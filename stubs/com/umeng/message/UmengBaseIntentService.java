// Stand-in for the Umeng push SDK's com.umeng.message.UmengBaseIntentService (not served); written from the app's callers.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/** The app's push service; each message arrives in onMessage with its JSON in the "body" extra. */
public class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessage(this, intent);
    }

    protected void onMessage(Context context, Intent intent) {
    }
}
