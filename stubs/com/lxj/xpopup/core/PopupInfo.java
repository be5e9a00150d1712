// Stand-in for XPopup 2.x (not served by the registry): only the members this app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.c.i;
import com.lxj.xpopup.enums.PopupPosition;

/** The options the XPopup.Builder collects for one popup. */
public class PopupInfo {
    public Context context;
    public boolean hasShadowBg = true;
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public boolean autoOpenSoftInput;
    public int maxHeight;
    public PopupPosition popupPosition;
    public View atView;
    public i xPopupCallback;
}
