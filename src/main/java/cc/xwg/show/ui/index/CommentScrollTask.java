/*
 * Scrolls the detail screen's scroll view to the fixed position (50, 50) when posted after
 * comments load.
 */
package cc.xwg.show.ui.index;

class CommentScrollTask implements Runnable {

    final CommentListHandler handler;

    CommentScrollTask(CommentListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.scrollView.scrollTo(50, 50);
    }
}
