/*
 * Presenter base whose results arrive through its NetworkCallback methods. Subclasses implement
 * parseData for successes and may override onFailed for failures.
 */
package com.rs.dhb.daggerbase;

import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.view.LoadingDialog;

/**
 * Presenter 基类：自身作为旧接口的网络回调，成功交给 parseData，失败交给 onFailed。
 * 两种结果都会先关闭加载框。
 */
public abstract class BasePresenter<V extends IView> implements NetworkCallback {

    protected V mActivity;

    public abstract void parseData(int requestCode, Object result);

    /**
     * A subclass that overrides this without calling super leaves the loading dialog open.
     */
    public void onFailed(int requestCode, Object result) {
        LoadingDialog.dismiss();
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        // The dialog is closed before parseData runs, whatever parseData then does with the
        // result.
        LoadingDialog.dismiss();
        parseData(requestCode, result);
    }

    @Override
    public void networkFailure(int requestCode, Object result) {
        onFailed(requestCode, result);
    }
}
