// Stand-in for hjq base (not served by the registry): only the members this app calls.
package com.hjq.base.keyboard;

import android.view.View;

public interface KeyboardAware {

    void show(View view);

    void onKeyboardShow(View view);

    void onKeyboardHide(View view);
}
