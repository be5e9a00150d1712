// Stand-in for TwinklingRefreshLayout (not served by the registry): only the members this app calls.
package com.lcodecore.tkrefreshlayout;

/** RefreshListenerAdapter */
public abstract class g {

    /** onRefresh */
    public void b(TwinklingRefreshLayout refreshLayout) {
    }

    /** onLoadMore */
    public void e(TwinklingRefreshLayout refreshLayout) {
    }
}
