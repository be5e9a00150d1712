/*
 * The layout pass catches IndexOutOfBoundsException, prints it and returns, so a layout that
 * throws stops partway instead of crashing. The constructors pass orientation and reversal
 * straight to LinearLayoutManager.
 */
package com.zenvidex.dhbplugin.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 类描述：数据与 Adapter 短暂不一致时不因 IndexOutOfBoundsException 崩溃的 LinearLayoutManager
 */
public class DHBLinearLayoutManager extends LinearLayoutManager {

    public DHBLinearLayoutManager(Context context) {
        super(context);
    }

    public DHBLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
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
