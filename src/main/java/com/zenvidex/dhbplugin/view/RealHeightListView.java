/*
 * Measures itself as tall as all its rows together, so the surrounding scroll view does the
 * scrolling.
 */
package com.zenvidex.dhbplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 类描述：按全部条目的高度测量自身的 ListView，用于嵌套在 ScrollView 中
 */
public class RealHeightListView extends ListView {

    public RealHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because the top two bits of a MeasureSpec hold the
        // mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
