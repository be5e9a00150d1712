/*
 * A horizontal quantity stepper inflated from a layout, with a minus button, a number field and a
 * plus button. The view keeps no count of its own. Each minus or plus tap asks the registered
 * OnViewClickListener for the new value and writes the returned string into the middle field, so
 * the listener owns all limits and step sizes. Taps on the number are passed to onInputClick, and
 * subclasses reuse the protected child views to resize them or allow typing.
 */
package com.rs.dhb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rs.dhb.R;

/**
 * 列表里的数量加减控件：减号、数量、加号。加减后的数量由监听返回，再显示到中间。
 */
public class ListAddView extends LinearLayout {
    protected TextView minusView;
    protected EditText centerEt;
    protected TextView addView;
    protected OnViewClickListener viewClickListener;

    public ListAddView(Context context) {
        this(context, null);
    }

    public ListAddView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_list_add_view, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusView = findViewById(R.id.listAddMinusTv);
        centerEt = findViewById(R.id.listAddNumEt);
        addView = findViewById(R.id.listAddAddTv);
        // Not focusable, so tapping the field does not raise the soft keyboard, but the tap still
        // reaches the click listener set below.
        centerEt.setFocusable(false);
        minusView.setOnClickListener(v -> {
            if (viewClickListener != null) {
                // Whatever string onMinus returns is shown as it is. With no listener set, the tap
                // does nothing.
                setNum(viewClickListener.onMinus());
            }
        });
        addView.setOnClickListener(v -> {
            if (viewClickListener != null) {
                setNum(viewClickListener.onAdd());
            }
        });
        centerEt.setOnClickListener(v -> {
            if (viewClickListener != null) {
                viewClickListener.onInputClick();
            }
        });
    }

    public void setNum(String num) {
        centerEt.setText(num);
    }

    /**
     * Reads the field's current text, which can differ from the last setNum value when a subclass
     * lets the user type into it.
     */
    public String getNum() {
        return centerEt.getText().toString();
    }

    public EditText getCenterEt() {
        return centerEt;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.viewClickListener = listener;
    }

    public interface OnViewClickListener {
        /**
         * @return 减少后的数量
         */
        String onMinus();

        /**
         * @return 增加后的数量
         */
        String onAdd();

        /**
         * 点击中间的数量
         */
        void onInputClick();
    }
}
