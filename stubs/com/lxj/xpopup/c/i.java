// Stand-in for XPopup 2.x (not served by the registry): only the members this app calls.
package com.lxj.xpopup.c;

import com.lxj.xpopup.core.BasePopupView;

/** SimpleCallback: a = onCreated (after the popup's onCreate), h = onDismiss. */
public class i {
    public void a(BasePopupView popupView) {
    }

    public void h(BasePopupView popupView) {
    }
}
