package com.rs.dhb.web.js;

import android.view.View;

/**
 * Row events of list adapters: a tap on a view of a row, or a value changed in a row.
 */
public interface AdapterClickListener {

    void adapterViewClicked(int position, View view, Object data);

    void valueChange(int position, Object data);
}
