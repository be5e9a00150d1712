// Stand-in for AgentWebX5 (not served by the registry): only the members this app calls.
package com.just.agentwebX5;

import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

/** A layout of the page's own that holds the WebView; getLayout() is put into the parent. */
public interface IWebLayout {

    ViewGroup getLayout();

    WebView getWeb();
}
