package cc.xwg.show.ui.fragment;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Logs page JavaScript dialogs; alerts are confirmed right away without showing any dialog.
 */
class HotWebChromeClient
    extends WebChromeClient
{
    final HotFragment fragment;

    HotWebChromeClient(HotFragment paramHotFragment)
    {
        fragment = paramHotFragment;
    }

    @Override
    public boolean onJsAlert(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
    {
        Log.e("HotFragment", "onJsAlert " + paramString2);
        // Confirming releases the page script that is waiting on the alert.
        paramJsResult.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
    {
        Log.e("HotFragment", "onJsConfirm " + paramString2);
        return super.onJsConfirm(paramWebView, paramString1, paramString2, paramJsResult);
    }

    @Override
    public boolean onJsPrompt(WebView paramWebView, String paramString1, String paramString2, String paramString3, JsPromptResult paramJsPromptResult)
    {
        Log.e("HotFragment", "onJsPrompt " + paramString1);
        return super.onJsPrompt(paramWebView, paramString1, paramString2, paramString3, paramJsPromptResult);
    }
}
