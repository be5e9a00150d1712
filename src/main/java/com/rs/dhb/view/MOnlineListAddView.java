/*
 * A ListAddView whose only addition is switchToSmallMode, which shrinks the three inherited child
 * views in place.
 */
package com.rs.dhb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rs.dhb.R;

/**
 * 管理端代客下单商品列表的数量加减控件，小图模式下整体缩小。
 */
public class MOnlineListAddView extends ListAddView {

    public MOnlineListAddView(Context context) {
        this(context, null);
    }

    public MOnlineListAddView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MOnlineListAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void switchToSmallMode() {
        int size = getResources().getDimensionPixelSize(R.dimen.dimen_40_dip);
        float textSize = getResources().getDimension(R.dimen.dimen_24_dip);
        // The minus and plus buttons become dimen_40_dip squares, while the number field takes
        // only that height and keeps its layout width. Text size is given in pixels because
        // getDimension already returns pixels.
        for (TextView view : new TextView[]{minusView, centerEt, addView}) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = size;
            if (view != centerEt) {
                params.width = size;
            }
            view.setLayoutParams(params);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }
}
