// Stand-in for XPopup 2.x (not served by the registry): only the members this app calls.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left, Right
}
