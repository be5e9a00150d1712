// Stand-in for handmark PullToRefresh (not served by the registry): only the members this app calls.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);
}
