/*
 * Once the view exists, initView sets up the subclass's WebView. It enables JavaScript and DOM
 * storage, registers two script bridges, installs a client, calls onWebViewReady and then loads
 * getLoadUrl. Each request passes through shouldInterceptRequest, where .js and .css files are
 * served from a file under the cache directory and downloaded on first use; other requests go on
 * to the network. Page data goes to the UI thread before onWebDataReceived, and calls the other
 * way go through callJsMethod.
 */
package com.rs.dhb.base.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rs.dhb.web.js.JsBridge;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 带本地缓存的网页 Fragment：页面的 js / css 资源按 getCachePath 存在缓存目录，之后从缓存读取；
 * 页面通过 "AndroidBridge".sendData 把数据交给 onWebDataReceived，原生通过 callJsMethod 调用页面方法。
 * 子类提供 WebView、地址与失败页。
 */
public abstract class CacheWebViewFragment extends DHBFragment {

    /**
     * Subfolder of the app cache directory that holds every cached resource.
     */
    private static final String CACHE_DIR = "h5cache";

    public abstract WebView getWebView();

    public abstract String getLoadUrl();

    /**
     * 资源在缓存目录中的相对路径；filePath 为资源的 URL 路径，suffix 为文件名
     */
    public abstract String getCachePath(String filePath, String suffix);

    public abstract void showFailedView();

    public abstract void onWebDataReceived(String content);

    public abstract void onWebViewReady();

    protected void onPageFinished() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initView() {
        WebView webView = getWebView();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The JsBridge callback ignores its second argument and only evaluates the script.
        webView.addJavascriptInterface(new JsBridge(getActivity2(), (script, callback) -> webView.evaluateJavascript(script, null)), "android");
        webView.addJavascriptInterface(new WebDataReceiver(), "AndroidBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CacheWebViewFragment.this.onPageFinished();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showFailedView();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse cached = loadCached(url);
                return cached != null ? cached : super.shouldInterceptRequest(view, url);
            }
        });
        // Runs before the first load, so a subclass can adjust the WebView before the page starts.
        onWebViewReady();
        webView.loadUrl(getLoadUrl());
    }

    /**
     * 调用页面的 js 方法，param 原样作为参数（如 JSON 对象文本）
     */
    public void callJsMethod(String method, String param) {
        WebView webView = getWebView();
        if (webView != null) {
            // param is inserted as raw script text, so a string must arrive already quoted; method
            // show with param {"a":1} gives javascript:show({"a":1}).
            webView.evaluateJavascript("javascript:" + method + "(" + param + ")", null);
        }
    }

    /**
     * js / css 资源：缓存中有就读缓存，没有就下载到缓存再读；其它请求与失败时返回 null（交给 WebView）
     */
    private WebResourceResponse loadCached(String url) {
        // Empty or non-http urls and a fragment with no context are left to the WebView.
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || getContext() == null) {
            return null;
        }
        // The query is dropped before checking the extension and naming the file, so a.js?v=2 and
        // a.js?v=3 pass the same arguments to getCachePath.
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        String mimeType;
        if (path.endsWith(".js")) {
            mimeType = "application/javascript";
        } else if (path.endsWith(".css")) {
            mimeType = "text/css";
        } else {
            return null;
        }
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        File file = new File(new File(getContext().getCacheDir(), CACHE_DIR), getCachePath(path, fileName));
        try {
            // A file that exists is served as is and not downloaded again, so a changed resource
            // needs a different cache path.
            if (!file.exists()) {
                download(url, file);
            }
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            // A failed download or open deletes the file, so a partial copy is not served next
            // time.
            file.delete();
            return null;
        }
    }

    private void download(String url, File file) throws Exception {
        File dir = file.getParentFile();
        // Creates any folders that getCachePath adds below the cache folder.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The whole response is written and both streams are closed before the file is opened for
        // reading.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            connection.disconnect();
        }
    }

    private class WebDataReceiver {
        @JavascriptInterface
        public void sendData(String content) {
            // Called from the WebView's bridge thread; the content is moved to the UI thread, or
            // dropped when the fragment has no activity.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> onWebDataReceived(content));
            }
        }
    }
}
