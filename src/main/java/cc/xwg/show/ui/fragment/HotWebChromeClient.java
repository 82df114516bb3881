/*
 * Chrome client for the hot page's WebView that logs JavaScript dialogs. Alerts are confirmed at
 * once and reported as handled, so no alert dialog is shown and the script carries on. Confirm and
 * prompt dialogs are logged and then left to the default WebChromeClient behaviour.
 */
package cc.xwg.show.ui.fragment;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class HotWebChromeClient
    extends WebChromeClient
{
    final HotFragment fragment;

    HotWebChromeClient(HotFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        Log.e("HotFragment", "onJsAlert " + message);
        // Confirming before returning true releases the page script, which waits on this result.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
    {
        Log.e("HotFragment", "onJsConfirm " + message);
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
    {
        Log.e("HotFragment", "onJsPrompt " + url);
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
