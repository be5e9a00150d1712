/*
 * A plain Dialog subclass that only passes its context to the base constructor.
 */
package com.rs.dhb.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 提示对话框（页面持有的对话框类型）
 */
public class DHBAlertDialog extends Dialog {

    public DHBAlertDialog(Context context) {
        super(context);
    }
}
