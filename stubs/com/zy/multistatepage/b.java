// Stand-in for MultiStatePage (not served by the registry): only the members this app calls.
package com.zy.multistatepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/** MultiState as the library's obfuscated base: a page state that builds its own view. */
public abstract class b {
    public abstract View onCreateMultiStateView(Context context, LayoutInflater inflater, MultiStateContainer container);

    /** Called with the view from onCreateMultiStateView, before the container shows it. */
    public abstract void onMultiStateViewCreate(View view);
}
