package com.rs.dhb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rs.dhb.R;

/**
 * 加购弹窗规格行的输入区域，承载一个数量输入控件。
 */
public class VolatileInputView extends FrameLayout {
    private final SingerDialogInputView inputView;

    public VolatileInputView(Context context) {
        this(context, null);
    }

    public VolatileInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolatileInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_volatile_input_view, this);
        inputView = findViewById(R.id.singerDialogInputView);
    }

    public SingerDialogInputView getInputView() {
        return inputView;
    }
}
