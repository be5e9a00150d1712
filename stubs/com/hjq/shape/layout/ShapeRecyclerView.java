// Stand-in for hjq ShapeView (not served by the registry): only the members this app calls.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ShapeRecyclerView extends RecyclerView {

    public ShapeRecyclerView(Context context, AttributeSet attrs) {
        // Shape attributes from XML are ignored here, unlike ShapeView.
        super(context, attrs);
    }
}
