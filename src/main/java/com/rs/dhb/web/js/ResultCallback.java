package com.rs.dhb.web.js;

/**
 * Result handed back by a dialog or helper to its caller; requestCode says which result it is.
 */
public interface ResultCallback {

    void callBack(int requestCode, Object result);
}
