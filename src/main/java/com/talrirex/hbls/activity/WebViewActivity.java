/*
 * Shows a web page in a WebView under the title bar, taking url and title from the intent extras
 * that createIntent writes. An empty or missing title leaves the default title text, and an empty
 * url loads nothing. UrlLoadWebViewClient and TitleChromeClient are attached before loading, and
 * TitleChromeClient may replace the title with the page's own. Back steps through the WebView
 * history before closing the activity.
 */
package com.talrirex.hbls.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talrirex.hbls.R;
import com.talrirex.hbls.permission.TitleBarActivity;

public class WebViewActivity extends TitleBarActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    public void onClick(View v) {
        if (v == leftIcon) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The keys "url" and "title" must match those written in createIntent.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        leftIcon.setOnClickListener(this);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        settings.setJavaScriptEnabled(true);
        // 设置支持缩放
        settings.setSupportZoom(true);
        // 启用内置缩放，但不显示缩放控件
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Both clients are set before loadUrl, so the first load already goes through them.
        webView.setWebViewClient(new UrlLoadWebViewClient(this));
        webView.setWebChromeClient(new TitleChromeClient(this));
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    // 设置返回键动作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK，同时没有重复
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Only the first DOWN event of a back press is handled and reported as consumed; key
            // repeats and other keys go to the default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }
}
