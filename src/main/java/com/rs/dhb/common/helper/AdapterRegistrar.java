/*
 * Two static overloads, one per adapter kind. Each calls notifyDataSetChanged and does nothing for
 * null, so callers can pass an adapter that was never built.
 */
package com.rs.dhb.common.helper;

import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 加购完成后刷新商品列表的入口：列表与弹窗各自持有的适配器都从这里重绘，未建立的适配器忽略。
 */
public class AdapterRegistrar {

    public static void refresh(RecyclerView.Adapter<?> adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static void refresh(BaseAdapter adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
