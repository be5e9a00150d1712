// Stand-in for TwinklingRefreshLayout (not served by the registry): only the members this app calls.
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** Header shown while a refresh runs: a small spinner. */
public class SinaRefreshView extends FrameLayout {

    public SinaRefreshView(Context context) {
        super(context);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(new ProgressBar(context), new LayoutParams(size, size, Gravity.CENTER));
    }
}
