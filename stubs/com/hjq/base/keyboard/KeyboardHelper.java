// Stand-in for hjq base (not served by the registry): only the members this app calls.
package com.hjq.base.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardHelper {

    private KeyboardHelper() {
    }

    public static void handleShow(KeyboardAware aware, View view) {
        aware.show(view);
    }

    /** Hides the system soft input of the view's window. */
    public static void handleHide(KeyboardAware aware, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
