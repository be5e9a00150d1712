/*
 * When the layout pass throws IndexOutOfBoundsException, the trace is printed and that pass is
 * simply abandoned where it threw. Any span count given to the second constructor passes straight
 * to GridLayoutManager.
 */
package com.zenvidex.dhbplugin.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 类描述：数据与 Adapter 短暂不一致时不因 IndexOutOfBoundsException 崩溃的 GridLayoutManager，默认 2 列
 */
public class DHBGridLayoutManager extends GridLayoutManager {

    public DHBGridLayoutManager(Context context) {
        this(context, 2);
    }

    public DHBGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
