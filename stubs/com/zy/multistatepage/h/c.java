// Stand-in for MultiStatePage (not served by the registry): only the members this app calls.
package com.zy.multistatepage.h;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zy.multistatepage.MultiState;
import com.zy.multistatepage.MultiStateContainer;

/** LoadingState: a centred progress spinner. */
public class c extends MultiState {
    @Override
    public View onCreateMultiStateView(Context context, LayoutInflater inflater, MultiStateContainer container) {
        FrameLayout layout = new FrameLayout(context);
        layout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    @Override
    public void onMultiStateViewCreate(View view) {
    }
}
