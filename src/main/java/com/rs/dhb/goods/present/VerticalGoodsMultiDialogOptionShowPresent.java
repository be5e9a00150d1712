/*
 * Option presenter variant whose only change is the orientation it returns, so the first-level
 * options are laid out vertically instead of in the parent's arrangement.
 */
package com.rs.dhb.goods.present;

import android.widget.LinearLayout;

/**
 * 一级规格纵向排列
 */
public class VerticalGoodsMultiDialogOptionShowPresent extends OptionsPresenter {

    @Override
    protected int getOrientation() {
        return LinearLayout.VERTICAL;
    }
}
