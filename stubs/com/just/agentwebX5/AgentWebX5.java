// Stand-in for AgentWebX5 (not served by the registry): only the members this app calls.
package com.just.agentwebX5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/** Puts a WebView (the web layout's, or a new one) into the parent and loads the url. */
public final class AgentWebX5 {
    private final WebView webView;

    private AgentWebX5(WebView webView) {
        this.webView = webView;
    }

    /** with */
    public static AgentBuilder G(Activity activity) {
        return new AgentBuilder(activity);
    }

    /** getJsInterfaceHolder */
    public JsInterfaceHolder r() {
        return new JsInterfaceHolder() {
            @Override
            public JsInterfaceHolder a(String name, Object object) {
                webView.addJavascriptInterface(object, name);
                return this;
            }
        };
    }

    /** getWebCreator */
    public WebCreator v() {
        return () -> webView;
    }

    /** getWebLifeCycle */
    public WebLifeCycle w() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                webView.onResume();
            }

            @Override
            public void onPause() {
                webView.onPause();
            }

            @Override
            public void onDestroy() {
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
            }
        };
    }

    /** handleKeyEvent: back goes back in the page history while there is one */
    public boolean z(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** uploadFileResult: file choosing is left to the page's own WebChromeClient */
    public void F(int requestCode, int resultCode, Intent data) {
    }

    public enum SecurityType {
        strict
    }

    public static final class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private ChromeClientCallbackManager.ReceivedTitleCallback titleCallback;
        private WebChromeClient webChromeClient;
        private WebViewClient webViewClient;
        private IWebLayout webLayout;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        /** setAgentWebParent */
        public AgentBuilder l0(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /** useDefaultIndicator (no progress indicator here) */
        public AgentBuilder c() {
            return this;
        }

        /** defaultProgressBarColor */
        public AgentBuilder a() {
            return this;
        }

        /** setReceivedTitleCallback */
        public AgentBuilder l(ChromeClientCallbackManager.ReceivedTitleCallback callback) {
            titleCallback = callback;
            return this;
        }

        /** setWebChromeClient */
        public AgentBuilder n(WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        /** setWebViewClient */
        public AgentBuilder s(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        /** setOpenOtherPageWays */
        public AgentBuilder j(DefaultWebClient.OpenOtherPageWays ways) {
            // The way is ignored here, so links to other apps get no extra prompt from this
            // builder; AgentWebX5 with ASK asks the user before leaving for another app.
            return this;
        }

        /** interceptUnkownScheme */
        public AgentBuilder f() {
            return this;
        }

        /** setSecurityType */
        public AgentBuilder m(SecurityType type) {
            return this;
        }

        /** setWebLayout */
        public AgentBuilder p(IWebLayout layout) {
            webLayout = layout;
            return this;
        }

        /** createAgentWeb */
        public PreAgentWeb e() {
            WebView webView = webLayout != null ? webLayout.getWeb() : null;
            View hosted = webView != null ? webLayout.getLayout() : null;
            if (webView == null) {
                webView = new WebView(activity);
                hosted = webView;
            }
            if (hosted.getParent() == null) {
                if (layoutParams != null) {
                    parent.addView(hosted, layoutParams);
                } else {
                    parent.addView(hosted);
                }
            }
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            webView.setWebViewClient(webViewClient != null ? webViewClient : new WebViewClient());
            // Only the title callback and the file chooser reach the page's client through
            // ChromeClient; its other callbacks, such as progress or JavaScript dialogs, are not
            // passed on here, unlike AgentWebX5, which hands them to the given WebChromeClient.
            webView.setWebChromeClient(new ChromeClient(webChromeClient, titleCallback));
            return new PreAgentWeb(new AgentWebX5(webView));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWebX5 agentWeb;

        PreAgentWeb(AgentWebX5 agentWeb) {
            this.agentWeb = agentWeb;
        }

        /** ready */
        public PreAgentWeb b() {
            return this;
        }

        /** go */
        public AgentWebX5 a(String url) {
            if (url != null) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }

    /** Passes titles to the title callback and file choosing to the page's own client. */
    private static final class ChromeClient extends WebChromeClient {
        private final WebChromeClient delegate;
        private final ChromeClientCallbackManager.ReceivedTitleCallback titleCallback;

        ChromeClient(WebChromeClient delegate, ChromeClientCallbackManager.ReceivedTitleCallback titleCallback) {
            this.delegate = delegate;
            this.titleCallback = titleCallback;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (titleCallback != null) {
                titleCallback.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (delegate != null) {
                return delegate.onShowFileChooser(view, filePathCallback, fileChooserParams);
            }
            return super.onShowFileChooser(view, filePathCallback, fileChooserParams);
        }
    }
}
