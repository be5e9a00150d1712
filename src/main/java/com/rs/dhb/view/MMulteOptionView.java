/*
 * A text button with a fixed label, white text and an orange rounded background that passes taps
 * to an optional OnDHBClickListener. Its padding and text size come from setSmallMode. The
 * constructor calls setSmallMode with false, so the regular size applies until a caller switches
 * modes.
 */
package com.rs.dhb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.rs.dhb.R;

/**
 * 多规格商品行上的“选规格”按钮，点击后由调用方打开规格弹窗。
 */
public class MMulteOptionView extends AppCompatTextView {
    private OnDHBClickListener onDHBClickListener;

    public MMulteOptionView(Context context) {
        this(context, null);
    }

    public MMulteOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MMulteOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setText("选规格");
        setTextColor(getResources().getColor(R.color.white));
        setBackgroundResource(R.drawable.btn_rect_orange_round);
        setSmallMode(false);
        setOnClickListener(v -> {
            if (onDHBClickListener != null) {
                onDHBClickListener.onClick();
            }
        });
    }

    /**
     * Vertical padding is half the horizontal one: small mode uses dimen_10_dip horizontally and
     * regular mode dimen_20_dip. Text size is set in pixels from dimen_22_dip or dimen_26_dip
     * because getDimension already returns pixels, so the value is not scaled a second time.
     */
    public void setSmallMode(boolean smallMode) {
        int padding = getResources().getDimensionPixelSize(smallMode ? R.dimen.dimen_10_dip : R.dimen.dimen_20_dip);
        setPadding(padding, padding / 2, padding, padding / 2);
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(smallMode ? R.dimen.dimen_22_dip : R.dimen.dimen_26_dip));
    }

    public void setOnDHBClickListener(OnDHBClickListener listener) {
        this.onDHBClickListener = listener;
    }

    public interface OnDHBClickListener {
        void onClick();
    }
}
