/*
 * Lays the first-level options out in a row; everything else is inherited.
 */
package com.rs.dhb.goods.present;

import android.widget.LinearLayout;

/**
 * 一级规格横向排列
 */
public class HorizontalGoodsMultiDialogOptionShowPresent extends OptionsPresenter {

    @Override
    protected int getOrientation() {
        return LinearLayout.HORIZONTAL;
    }
}
