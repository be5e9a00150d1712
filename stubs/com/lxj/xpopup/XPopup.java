// Stand-in for XPopup 2.x (not served by the registry): only the members this app calls.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.c.i;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupPosition;

public class XPopup {
    private XPopup() {
    }

    /** Collects options, then r/asCustom hands them to the popup, which S()/show() shows. */
    public static class Builder {
        private final PopupInfo popupInfo = new PopupInfo();

        public Builder(Context context) {
            popupInfo.context = context;
        }

        /** hasShadowBg */
        public Builder S(boolean hasShadowBg) {
            popupInfo.hasShadowBg = hasShadowBg;
            return this;
        }

        /** dismissOnTouchOutside */
        public Builder N(boolean dismissOnTouchOutside) {
            popupInfo.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /** dismissOnBackPressed */
        public Builder M(boolean dismissOnBackPressed) {
            popupInfo.dismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        /** autoOpenSoftInput */
        public Builder I(boolean autoOpenSoftInput) {
            popupInfo.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        /** moveUpToKeyboard */
        public Builder j0(boolean moveUpToKeyboard) {
            // The flag is ignored here; in XPopup it moves the popup up above the soft keyboard.
            return this;
        }

        /** enableDrag */
        public Builder O(boolean enableDrag) {
            // The flag is ignored here; in XPopup it lets bottom and drawer popups be dragged.
            return this;
        }

        /** isViewMode */
        public Builder f0(boolean viewMode) {
            return this;
        }

        /** hasStatusBarShadow */
        public Builder b0(boolean hasStatusBarShadow) {
            return this;
        }

        /** maxHeight */
        public Builder h0(int maxHeight) {
            popupInfo.maxHeight = maxHeight;
            return this;
        }

        /** atView */
        public Builder F(View atView) {
            popupInfo.atView = atView;
            return this;
        }

        /** setPopupCallback */
        public Builder t0(i callback) {
            popupInfo.xPopupCallback = callback;
            return this;
        }

        public Builder popupPosition(PopupPosition position) {
            popupInfo.popupPosition = position;
            return this;
        }

        /** asCustom */
        public BasePopupView r(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            return r(popupView);
        }
    }
}
