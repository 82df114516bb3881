// Stand-in for the Umeng feedback SDK's com.umeng.fb.SyncListener (not served); written from the app's callers.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
    void onReceiveDevReply(List<Reply> replies);

    void onSendUserReply(List<Reply> replies);
}
