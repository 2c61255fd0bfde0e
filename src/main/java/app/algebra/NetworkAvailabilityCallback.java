package app.algebra;

import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Starts as available and is set to false once the system reports no network; every mode does the
 * same. That report comes after the screen has loaded its page, so it also has the web client of
 * webView show the bundled page, on the UI thread.
 */
public final class NetworkAvailabilityCallback extends ConnectivityManager.NetworkCallback {
    public boolean available = true;
    public final int timeoutMs = 1500;
    public final int mode;
    public final WebView webView;

    public NetworkAvailabilityCallback(int mode, WebView webView) {
        this.mode = mode;
        this.webView = webView;
    }

    @Override
    public void onUnavailable() {
        if (mode == 0) {
            available = false;
        } else {
            available = false;
        }
        webView.post(() -> ((LegalWebViewClient) webView.getWebViewClient()).handleLoadError(webView, WebViewClient.ERROR_CONNECT, Uri.EMPTY));
    }
}
