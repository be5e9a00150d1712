/*
 * Wraps one plugin dialog. Show and hide first check isShowing, so repeated calls do nothing;
 * showDialog and dismissDialog are aliases of them.
 */
package com.evvinia.unifypay.sdk.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * 支付 SDK 的加载框
 */
public class LoadingDialog {
    private final Dialog dialog;

    public LoadingDialog(Context context) {
        dialog = com.zenvidex.dhbplugin.view.LoadingDialog.create(context, false);
    }

    public void showLoading() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideLoading() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        showLoading();
    }

    public void dismissDialog() {
        hideLoading();
    }
}
