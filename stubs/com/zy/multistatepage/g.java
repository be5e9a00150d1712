// Stand-in for MultiStatePage (not served by the registry): only the members this app calls.
package com.zy.multistatepage;

/** OnNotifyListener: a = onNotify. */
public interface g {
    void a(b multiState);
}
