// Stand-in for TwinklingRefreshLayout (not served by the registry): only the members this app calls.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter extends g {
}
