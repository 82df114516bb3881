/*
 * Shows the invite code on the Invitecode screen. Message 0 copies activity.inviteCode into
 * inviteCodeView, so the code must be stored on the activity before the message is sent. Other
 * codes are ignored.
 */
package cc.xwg.show.ui.friend;

import android.content.Context;
import android.os.Message;

import cc.xwg.show.util.WeakRefHandler;

class InvitecodeHandler extends WeakRefHandler {
    final Invitecode activity;

    InvitecodeHandler(Invitecode invitecode, Context context) {
        super(context);
        activity = invitecode;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.inviteCodeView
                        .setText(activity.inviteCode);
                break;
            default:
                break;
        }
    }
}
