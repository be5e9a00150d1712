/*
 * Clickable span whose only shared behaviour is redrawing the host view after a tap. A subclass
 * that overrides onClick keeps the redraw only if it calls super.
 */
package com.rs.dhb.common;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 文本中的可点击链接；子类在 onClick 中打开对应页面
 */
public class ClickableLinkSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
        // 点击后重绘，去掉按下时的高亮
        widget.invalidate();
    }
}
