package cc.xwg.show.ui.fragment;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HotWebViewClient
    extends WebViewClient
{
    final HotFragment fragment;

    HotWebViewClient(HotFragment paramHotFragment)
    {
        fragment = paramHotFragment;
    }

    @Override
    public void onLoadResource(WebView paramWebView, String paramString)
    {
        Log.i("HotFragment", "onLoadResource url=" + paramString);
        super.onLoadResource(paramWebView, paramString);
    }

    @Override
    public void onPageFinished(WebView paramWebView, String paramString)
    {
        Log.e("HotFragment", "onPageFinished WebView title=" + paramWebView.getTitle());
    }

    @Override
    public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
    {
        Log.e("HotFragment", "onPageStarted");
    }

    @Override
    public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2) {}

    @Override
    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
    {
        Log.i("HotFragment", "intercept url=" + paramString);
        // Uses contains, so the scheme is matched anywhere in the URL, not only at the start.
        if (paramString.contains("kidstime://"))
            fragment.handleLink(paramString);
        else
            paramWebView.loadUrl(paramString);
        // Always returns true because the URL has already been handled above.
        return true;
    }
}
