/*
 * Shows the home page as a web page inside CacheWebViewFragment and keeps its cart in step with
 * CartCache. getLoadUrl builds the page address from the session key, the supplier flag taken from
 * the "data" argument, status bar height, valet-order and visitor flags, and a timestamp in
 * seconds. Cart JSON that the page sends to onWebDataReceived is saved to CartCache. syncCart
 * pushes the cached cart back through the JavaScript method syncCart when a page finishes, on
 * resume and when the fragment is shown. A failure layout covers the page until it is tapped,
 * which reloads the page.
 */
package com.rs.dhb.home.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.rs.dhb.R;
import com.rs.dhb.base.activity.CacheWebViewFragment;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.config.ConfigHelper;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.tencent.smtt.sdk.WebView;

import rs.dhb.manager.business.common.utils.DebugTestViewHelper;

import store.cart.CartCache;

public class H5HomeFragment extends CacheWebViewFragment {


    @BindView(R.id.web_view)
    WebView mWebView;
    /**
     * Sent as isMoreSupplier; stays "F" unless newInstance was given a non-empty string, which
     * onCreateView copies in whole.
     */
    private String moreSupplierFlag = "F";
    /**
     * Last value passed to onHiddenChanged; while it is true, syncCart does nothing.
     */
    private boolean hidden;
    @BindView(R.id.failed_layout)
    RelativeLayout failed_layout;


    /**
     * Whole seconds, e.g. 12345678 ms gives 12345, so the timestamp query value changes once per
     * second.
     */
    private long getCurrentTimestamp () {
        return System.currentTimeMillis () / 1000;
    }

    static public H5HomeFragment newInstance(String json) {
        H5HomeFragment f = new H5HomeFragment();
        Bundle args = new Bundle();
        args.putString("data", json);
        f.setArguments(args);
        return f;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgm_h5_home, null);
        ButterKnife.bind(this, view);
        Bundle bundle = getArguments();

        // Reads the string that newInstance stored under "data"; relies on the fragment having
        // arguments.
        final String json = bundle.getString("data");
        if (!StringUtils.isEmpty(json)) {

            moreSupplierFlag = json;
        }
        return view;
    }

    @Override
    public void initView() {
        super.initView();
        // The failure layout stays until tapped; the tap reloads the page and hides the layout,
        // and showFailedView shows it again.
        failed_layout.setOnClickListener(v -> {
            reloadWebView();
            failed_layout.setVisibility(View.GONE);
        });
        DebugTestViewHelper.attach(getActivity(), getView());
    }

    @Override
    protected void onPageFinished() {
        syncCart();
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public String getCachePath(String filePath, String suffix) {
        // filePath is ignored; suffix "app.js" maps to "js/app.js".
        return "js/" + suffix;
    }

    @Override
    public String getLoadUrl() {

        String f_flag = moreSupplierFlag;
        String skey = AppConfig.skey;
        int statusHeight = AppConfig.getStatusBarHeight(getContext());

        // For a non-visitor without valet ordering, the tail reads
        // is_valet_order=F&timestamp=<seconds>&guest=F&appVersion=3; both flags are always T or F.
        StringBuilder url = new StringBuilder(C.H5Url)
                .append("/mobile-index/?")
                .append("skey=")
                .append(skey)
                .append("&")
                .append("isMoreSupplier=")
                .append(f_flag)
                .append("&")
                .append("platform=android")
                .append("&")
                .append("statusHeight=")
                .append(statusHeight)
                .append("&")
                .append("is_valet_order=")
                .append(getValetOrderFlag())
                .append("&")
                .append("timestamp=")
                .append(getCurrentTimestamp())
                .append("&")
                .append("guest=")
                .append(toFlag(ConfigHelper.isVisitor()))
                .append("&")
                .append("appVersion=")
                .append(3);

        String urlStr = url.toString();

        // the session key is masked before logging
        Logger.d("h5_home: " + (StringUtils.isEmpty(skey) ? urlStr : urlStr.replace(skey, "***")));

        rs.dhb.manager.log.DHBCustomExceptionUtils.INSTANCE.reportH5HomeUrl(urlStr);

        return urlStr;
    }

    @org.jetbrains.annotations.NotNull
    private String toFlag(boolean bool) {
        return bool ? "T" : "F";
    }

    private String getValetOrderFlag() {
        return AppConfig.isValetOrder ? "T" : "F";
    }

    @Override
    public void showFailedView() {
        failed_layout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored before syncCart, so becoming visible (false) syncs at once while becoming hidden
        // returns early.
        this.hidden = hidden;
        syncCart();
    }

    @Override
    public void onResume() {
        super.onResume();
        syncCart();
    }

    @Override
    public void onWebDataReceived(String content) {
        // Content is saved as it arrives; syncCart later serializes whatever CartCache returns.
        CartCache.saveCart(content);
    }

    private void syncCart() {
        if (this.hidden) return;
        // Nothing is sent until the cache has been loaded; a loaded but null cart is sent as an
        // empty JSON object "{}".
        if (!CartCache.isCartLoaded()) return;
        String cartJsonStr = "{}";
        if (CartCache.getCart() != null) cartJsonStr = JsonUtils.toJson(CartCache.getCart());
        callJsMethod("syncCart", cartJsonStr);
    }

    @Override
    public void onWebViewReady() {

    }

    public void reloadWebView() {
        // Guards against a call before ButterKnife has bound the view in onCreateView.
        if (mWebView != null) {
            mWebView.reload();
        }
    }

}
