/*
 * Closes the handler's loading dialog if one is open, then clears the reference so the next show
 * builds a fresh dialog.
 */
package cc.xwg.show.http;

class HideLoadingTask implements Runnable {

    final KidsHttpHandler handler;

    HideLoadingTask(KidsHttpHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.loadingDialog != null) {
            handler.loadingDialog.dismiss();
            handler.loadingDialog = null;
        }
    }
}
