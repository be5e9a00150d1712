/*
 * A ListAddView whose number can be typed through a DHBKeyBoardView and whose plus button can be
 * disabled.
 */
package com.rs.dhb.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvidex.dhbplugin.keyboard.DHBKeyBoardView;

/**
 * 加购弹窗规格行的数量输入：在加减控件之外，数量可用自定义数字键盘直接输入，且可禁止继续增加。
 */
public class SingerDialogInputView extends ListAddView {

    public SingerDialogInputView(Context context) {
        this(context, null);
    }

    public SingerDialogInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingerDialogInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 有键盘时数量可直接输入；没有键盘时点击数量只回调 onInputClick
     */
    public void setDHBKeyBoardView(DHBKeyBoardView keyBoardView) {
        // With a keyboard, the field becomes focusable and is handed to it. Passing null makes the
        // field non-focusable again, as it is in ListAddView.
        if (keyBoardView != null) {
            centerEt.setFocusableInTouchMode(true);
            centerEt.setFocusable(true);
            keyBoardView.bindEditText(centerEt);
        } else {
            centerEt.setFocusable(false);
        }
    }

    public void setForbidAdd(boolean forbidAdd) {
        // A disabled plus button takes no clicks, so onAdd is not called, and alpha 0.4 dims it.
        addView.setEnabled(!forbidAdd);
        addView.setAlpha(forbidAdd ? 0.4f : 1f);
    }
}
