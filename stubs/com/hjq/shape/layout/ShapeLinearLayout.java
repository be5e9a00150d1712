// Stand-in for hjq ShapeView (not served by the registry): only the members this app calls.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShapeLinearLayout extends LinearLayout {

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        // Shape attributes from XML are ignored here, unlike ShapeView.
        super(context, attrs);
    }
}
