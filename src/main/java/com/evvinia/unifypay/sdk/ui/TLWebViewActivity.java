/*
 * Picks the load mode by prefix. An extra starting with http is loaded as an address, any other
 * non-null text is rendered as UTF-8 HTML with no base URL, and a null extra leaves the page
 * blank.
 */
package com.evvinia.unifypay.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页支付：打开支付链接（或支付页 HTML），标题、链接、支付方式由 PaymentActivity 传入
 */
public class TLWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("WEB_VIEW_TITLE");
        String url = getIntent().getStringExtra("WEB_VIEW_URL");
        setTitle(title);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if (url != null && url.startsWith("http")) {
            webView.loadUrl(url);
        } else if (url != null) {
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }
    }
}
