package cc.xwg.show.ui.fragment;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HotWebViewClient
    extends WebViewClient
{
    final HotFragment fragment;

    HotWebViewClient(HotFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onLoadResource(WebView view, String url)
    {
        Log.i("HotFragment", "onLoadResource url=" + url);
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        Log.e("HotFragment", "onPageFinished WebView title=" + view.getTitle());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        Log.e("HotFragment", "onPageStarted");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Log.i("HotFragment", "intercept url=" + url);
        if (url.contains("kidstime://"))
            fragment.handleLink(url);
        else
            view.loadUrl(url);
        // Returning true in both branches tells the WebView that this client has already handled
        // the navigation.
        return true;
    }
}
