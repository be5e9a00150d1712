// Stand-in for hjq ShapeView (not served by the registry): only the members this app calls.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ShapeEditText extends AppCompatEditText {

    public ShapeEditText(Context context, AttributeSet attrs) {
        // Shape attributes from XML are ignored here, unlike ShapeView.
        super(context, attrs);
    }
}
