// Stand-in for XPopup 2.x (not served by the registry): only the members this app calls.
package com.lxj.xpopup.util;

import android.content.res.Resources;
import android.view.Window;

/** XPopupUtils. */
public final class h {
    private h() {
    }

    /** Status bar height in px. */
    public static int A(Window window) {
        Resources resources = window.getContext().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
