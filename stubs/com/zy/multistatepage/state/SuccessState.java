// Stand-in for MultiStatePage (not served by the registry): only the members this app calls.
package com.zy.multistatepage.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zy.multistatepage.MultiState;
import com.zy.multistatepage.MultiStateContainer;

/** The content state: the container shows its own content views again. */
public class SuccessState extends MultiState {
    @Override
    public View onCreateMultiStateView(Context context, LayoutInflater inflater, MultiStateContainer container) {
        return new View(context);
    }

    @Override
    public void onMultiStateViewCreate(View view) {
    }
}
