// Stand-in for AgentWebX5 (not served by the registry): only the members this app calls.
package com.just.agentwebX5;

import com.tencent.smtt.sdk.WebView;

public interface WebCreator {

    WebView get();
}
