// Stand-in for AgentWebX5 (not served by the registry): only the members this app calls.
package com.just.agentwebX5;

public interface JsInterfaceHolder {

    /** addJavaObject */
    JsInterfaceHolder a(String name, Object object);
}
