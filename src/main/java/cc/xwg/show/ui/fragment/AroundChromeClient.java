/*
 * Chrome client for the fragment's WebView that logs JavaScript dialogs. Alerts are logged and
 * confirmed at once without showing a dialog. Confirm and prompt calls are logged and then left to
 * the default WebChromeClient handling.
 */
package cc.xwg.show.ui.fragment;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AroundChromeClient extends WebChromeClient {
    final AroundFragment fragment;

    AroundChromeClient(AroundFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {

        Log.e("HotFragment", "onJsAlert " + message);
        // Confirming the result and returning true tells the WebView the alert was handled, so no
        // dialog appears and the page's script carries on.
        result.confirm();

        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {
        Log.e("HotFragment", "onJsConfirm " + message);
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        Log.e("HotFragment", "onJsPrompt " + url);
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
