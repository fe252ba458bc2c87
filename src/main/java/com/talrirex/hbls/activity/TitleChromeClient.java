/*
 * WebChromeClient that copies each non-empty page title into the WebViewActivity title bar,
 * replacing any title passed in the intent.
 */
package com.talrirex.hbls.activity;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TitleChromeClient extends WebChromeClient {

    final WebViewActivity activity;

    TitleChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // 实时更新网页标题

        if (!TextUtils.isEmpty(title)) {
            activity.titleView.setText(title);
        }
    }
}
