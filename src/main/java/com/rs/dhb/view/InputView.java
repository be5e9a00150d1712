/*
 * Builds a minus button, a number field and a plus button in code, all as tall as one dimension
 * resource. The three views are public, so callers attach their own minus and plus handlers. This
 * class only wires the centre click and keeps the number as text.
 */
package com.rs.dhb.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.web.js.InputCenterClickListener;

/**
 * 数量输入：减号、数字、加号。数字不弹系统键盘，点击数字交给 InputCenterClickListener（打开规格弹窗或数字键盘）。
 */
public class InputView extends LinearLayout {

    public final TextView minusBtn;
    public final EditText inputEdit;
    public final TextView addBtn;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // One dimension sets each button's square side, and the field is twice as wide; a resolved
        // value of 60 px gives widths of 60, 120 and 60 px.
        int size = getResources().getDimensionPixelSize(R.dimen.dimen_60_dip);
        minusBtn = createButton(context, "-");
        addView(minusBtn, new LayoutParams(size, size));
        inputEdit = new EditText(context);
        inputEdit.setGravity(Gravity.CENTER);
        inputEdit.setSingleLine(true);
        // Not focusable, so tapping shows no system keyboard but still delivers the click to the
        // listener set below.
        inputEdit.setFocusable(false);
        inputEdit.setBackgroundResource(R.color.color_f5f5f5);
        inputEdit.setTextSize(14);
        inputEdit.setPadding(0, 0, 0, 0);
        addView(inputEdit, new LayoutParams(size * 2, size));
        addBtn = createButton(context, "+");
        addView(addBtn, new LayoutParams(size, size));
    }

    private static TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setTextSize(16);
        return button;
    }

    public void setOnInputViewCenterClickListener(InputCenterClickListener listener) {
        // Replaces any earlier listener; with a null listener, clicks do nothing.
        inputEdit.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCenterClick();
            }
        });
    }

    public void setNum(String num) {
        inputEdit.setText(num);
    }

    public String getNum() {
        // Empty text reads as "0"; any other text is returned as it is, with no check that it is a
        // number.
        return TextUtils.isEmpty(inputEdit.getText()) ? "0" : inputEdit.getText().toString();
    }
}
