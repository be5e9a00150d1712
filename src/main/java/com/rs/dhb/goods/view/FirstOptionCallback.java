/*
 * Single-method listener that receives the chosen NOptionsResult.FirstOption object when a
 * first-level option is picked.
 */
package com.rs.dhb.goods.view;

import com.rs.dhb.goods.model.NOptionsResult;

/**
 * 加购弹窗里选中了某个一级规格
 */
public interface FirstOptionCallback {

    void onFirstOptionSelected(NOptionsResult.FirstOption firstOption);
}
