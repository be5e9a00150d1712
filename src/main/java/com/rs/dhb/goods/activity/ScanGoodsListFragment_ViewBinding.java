/*
 * At construction this sets the fragment's goodsRV from the given view, failing if the id is
 * absent; unbind clears it again.
 */
package com.rs.dhb.goods.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;

/**
 * Binds the view fields of ScanGoodsListFragment to their layout ids; every view is required.
 */
public class ScanGoodsListFragment_ViewBinding implements Unbinder {
    private ScanGoodsListFragment target;

    @UiThread
    public ScanGoodsListFragment_ViewBinding(ScanGoodsListFragment target, View source) {
        this.target = target;

        target.goodsRV = Utils.findRequiredViewAsType(source, R.id.id_scan_goods_list_rv, "field 'goodsRV'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanGoodsListFragment target = this.target;
        // Because target is cleared on the first unbind, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.goodsRV = null;
    }
}
