/*
 * An AppCompatTextView subclass that adds nothing. Its three constructors only pass their
 * arguments to the matching super constructors.
 */
package com.rs.dhb.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 跟随皮肤主题色的文字按钮（确认、登录、支付等），外观由布局里的背景决定。
 */
public class SkinTextView extends AppCompatTextView {

    public SkinTextView(Context context) {
        super(context);
    }

    public SkinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
