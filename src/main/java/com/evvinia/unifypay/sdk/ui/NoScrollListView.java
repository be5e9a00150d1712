/*
 * Adds nothing to RealHeightListView but the two-argument constructor used when inflating from
 * XML.
 */
package com.evvinia.unifypay.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvidex.dhbplugin.view.RealHeightListView;

/**
 * 不自己滚动的 ListView：高度撑开显示全部条目（放在 ScrollView 中）
 */
public class NoScrollListView extends RealHeightListView {

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
