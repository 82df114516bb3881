package cc.xwg.show.ui.fragment;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AroundWebViewClient extends WebViewClient {
    final AroundFragment fragment;

    AroundWebViewClient(AroundFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Log.i("HotFragment", "onLoadResource url=" + url);
        super.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i("HotFragment", "intercept url=" + url);
        // contains, not startsWith, so the scheme may appear anywhere in the URL, for example
        // inside a query parameter.
        if (url.contains("kidstime://")) {
            fragment.handleLink(url);
        } else {
            view.loadUrl(url);
        }
        // Returning true tells the WebView the navigation was handled here, so it does not also
        // load the URL on its own.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.e("HotFragment", "onPageStarted");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.e("HotFragment", "onPageFinished WebView title=" + view.getTitle());
    }
}
