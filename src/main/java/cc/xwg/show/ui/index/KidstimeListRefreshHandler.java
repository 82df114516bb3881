package cc.xwg.show.ui.index;

import android.content.Context;
import android.os.Message;

import cc.xwg.show.util.WeakRefHandler;

/**
 * Handler on the child timeline screen; message 100000 (pull-to-refresh) reloads the first page.
 */
class KidstimeListRefreshHandler extends WeakRefHandler {

    /**
     * Held strongly, unlike the context passed to the superclass.
     */
    final KidstimeListActivity activity;

    KidstimeListRefreshHandler(KidstimeListActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 下拉刷新
            case 100000:
                // True restarts paging at offset 0. Any other message code is ignored.
                activity.loadList(true);
                break;
        }
    }
}
