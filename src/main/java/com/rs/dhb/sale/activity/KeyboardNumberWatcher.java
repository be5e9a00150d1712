/*
 * Forwards each edit of a quantity field to the sale detail item listener. It caps the value at
 * the screen's maximum and uses the field's Integer tag as the row position.
 */
package com.rs.dhb.sale.activity;

import android.text.Editable;

import com.rs.dhb.base.adapter.SaleDetailAdapter;
import com.rs.dhb.view.InputView;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;

import rs.dhb.manager.view.watcher.SimpleTextWatcher;

/**
 * 数字键盘输入时跟随数量变化：数量（不超过 SaleDetailActivity.MAX_QUANTITY）交给 onNumberChange，位置取自输入框的 tag
 */
public class KeyboardNumberWatcher extends SimpleTextWatcher {

    private final SaleDetailAdapter.ItemListener listener;
    private final InputView inputView;

    public KeyboardNumberWatcher(SaleDetailAdapter.ItemListener listener, InputView inputView) {
        this.listener = listener;
        this.inputView = inputView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits on a field without an Integer tag are dropped, so the row position must be set as
        // the tag before typing.
        if (s == null || !(inputView.getTag() instanceof Integer)) {
            return;
        }
        String quantity = s.toString();
        if (NumberFormatUtils.toDouble(quantity) > SaleDetailActivity.MAX_QUANTITY) {
            quantity = String.valueOf(SaleDetailActivity.MAX_QUANTITY);
        }
        listener.onNumberChange((Integer) inputView.getTag(), quantity, inputView);
    }
}
