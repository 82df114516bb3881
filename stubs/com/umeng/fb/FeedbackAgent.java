// Stand-in for the Umeng feedback SDK's com.umeng.fb.FeedbackAgent (not served); written from the app's callers.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public Conversation getDefaultConversation() {
        return new Conversation(context);
    }

    /** Sends what the user has written and not yet sent. */
    public void sync() {
        getDefaultConversation().sync(null);
    }

    /** Developer replies would come by push; the stand-in has none to announce. */
    public void openFeedbackPush() {
    }
}
