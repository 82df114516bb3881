/*
 * Timer for ProgressView, running on the thread that creates the view. MSG_BLINK repaints, flips
 * cursorVisible and repeats every 300 ms until the view is detached. MSG_REFRESH repaints and,
 * while running is true, schedules a MSG_BLINK 50 ms later.
 */
package cc.xwg.show.ui.publish.videorecoder;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final ProgressView progressView;

    ProgressHandler(final ProgressView progressView) {
        super();
        this.progressView = progressView;
    }

    @Override
    public void dispatchMessage(final Message msg) {
        switch (msg.what) {
        // 光标闪动
            case ProgressView.MSG_BLINK:
                progressView.invalidate();
                progressView.cursorVisible = !progressView.cursorVisible;
                // 异步更新，每次闪动间差300毫秒
                if (!progressView.detached) {
                    sendEmptyMessageDelayed(ProgressView.MSG_BLINK, 300);
                }
                break;
            // 视图刷新
            case ProgressView.MSG_REFRESH:
                progressView.invalidate();
                // 异步更新，每次刷新之间差50毫秒
                if (progressView.running) {
                    sendEmptyMessageDelayed(ProgressView.MSG_BLINK, 50);
                }
                break;
        }
        super.dispatchMessage(msg);
    }
}
