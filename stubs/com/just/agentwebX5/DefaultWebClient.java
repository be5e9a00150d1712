// Stand-in for AgentWebX5 (not served by the registry): only the members this app calls.
package com.just.agentwebX5;

public class DefaultWebClient {

    /** How links to other apps are opened. */
    public enum OpenOtherPageWays {
        ASK
    }
}
