/*
 * Main-thread handler for TopicFragment that reloads the first page through loadTopics with fresh
 * set when it receives MSG_REFRESH_TOPIC; other messages are ignored.
 */
package cc.xwg.show.ui.fragment;

import android.content.Context;
import android.os.Message;

import cc.xwg.show.util.WeakRefHandler;

class TopicHandler extends WeakRefHandler {
    final TopicFragment fragment;

    TopicHandler(TopicFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case TopicFragment.MSG_REFRESH_TOPIC:
                fragment.loadTopics(true);
                break;
            default:
                break;
        }

    }

}
