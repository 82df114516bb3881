/*
 * Shows the handler's loading dialog, building it from the handler's context on first use and
 * reusing it until HideLoadingTask clears it.
 */
package cc.xwg.show.http;

import cc.xwg.show.util.LoadingDialog;

class ShowLoadingTask implements Runnable {

    final KidsHttpHandler handler;

    ShowLoadingTask(KidsHttpHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.loadingDialog == null) {
            handler.loadingDialog = new LoadingDialog(handler.context);
        }
        handler.loadingDialog.showCancelable();
    }
}
