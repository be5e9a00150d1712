package com.rs.dhb.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.just.agentwebX5.IWebLayout;
import com.tencent.smtt.sdk.WebView;

/**
 * 网页容器：一个铺满的 FrameLayout 里放 X5 WebView，交给 AgentWebX5 使用
 */
public class WebLayout implements IWebLayout {

    private final FrameLayout layout;
    private final WebView webView;

    public WebLayout(Activity activity) {
        layout = new FrameLayout(activity);
        webView = new WebView(activity);
        layout.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ViewGroup getLayout() {
        return layout;
    }

    @Override
    public WebView getWeb() {
        return webView;
    }

    public WebView getWebView() {
        return webView;
    }
}
