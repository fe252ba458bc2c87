/*
 * WebView client for WebViewActivity that loads every requested URL in the same WebView and
 * ignores load errors; the constructor argument is not stored.
 */
package com.talrirex.hbls.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlLoadWebViewClient extends WebViewClient {
    UrlLoadWebViewClient(WebViewActivity activity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loadUrl tells the WebView that this client handled the navigation.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
