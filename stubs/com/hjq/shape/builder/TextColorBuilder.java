// Stand-in for hjq ShapeView (not served by the registry): only the members this app calls.
package com.hjq.shape.builder;

import android.widget.TextView;

public class TextColorBuilder {
    private final TextView textView;
    private int textColor;

    public TextColorBuilder(TextView textView) {
        this.textView = textView;
        this.textColor = textView.getCurrentTextColor();
    }

    /** setTextColor */
    public TextColorBuilder r(int color) {
        textColor = color;
        return this;
    }

    /** intoTextColor */
    public void n() {
        textView.setTextColor(textColor);
    }
}
