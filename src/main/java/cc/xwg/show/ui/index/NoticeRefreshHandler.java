/*
 * Message handler for the notice screen: message 100011, sent on pull-to-refresh, calls
 * loadNotices(true), and all other codes are ignored.
 */
package cc.xwg.show.ui.index;

import android.content.Context;
import android.os.Message;

import cc.xwg.show.util.WeakRefHandler;

class NoticeRefreshHandler extends WeakRefHandler {

    final NoticeListActivity activity;

    NoticeRefreshHandler(NoticeListActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 下拉刷新
            case 100011:
                activity.loadNotices(true);
                break;
        }
    }
}
