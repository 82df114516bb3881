package cc.xwg.show.ui.fragment;

import android.content.Context;
import android.os.Message;

import cc.xwg.show.util.WeakRefHandler;

/**
 * Message 100000, posted by the pull-to-refresh listener, reloads the timeline from the first page
 * together with the child header.
 */
class KidsTimeRefHandler extends WeakRefHandler {
    final KidsTimeFragment fragment;

    KidsTimeRefHandler(KidsTimeFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case KidsTimeFragment.MSG_REFRESH:
                // Any other what value falls through to default and is dropped, so a new message
                // needs its own case.
                fragment.onChildSwitched();
                break;
            default:
                break;
        }
    }
}
