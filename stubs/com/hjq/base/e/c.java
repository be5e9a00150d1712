// Stand-in for hjq base (not served by the registry): only the members this app calls.
package com.hjq.base.e;

/** AnimAction */
public interface c {
    /** ANIM_IOS */
    int l0 = android.R.style.Animation_Dialog;
}
