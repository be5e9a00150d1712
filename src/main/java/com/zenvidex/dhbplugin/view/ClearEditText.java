/*
 * The constructor picks and sizes the clear icon, then registers a text watcher. Text changes and
 * focus changes both go through updateClearIcon, the only place the right compound drawable is put
 * on or taken off. onTouchEvent treats a present right drawable as the icon being visible. It
 * hit-tests the icon's horizontal span and passes every other touch to the normal editor.
 */
package com.zenvidex.dhbplugin.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * 类描述：带清除按钮的输入框。有焦点且有内容时在右侧显示清除图标，点击清空内容。
 * 图标取布局中设置的右侧 drawable，未设置时用系统的清除图标
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * This is kept apart from the compound drawables because updateClearIcon removes it from the
     * view when hidden and must put the same instance back.
     */
    private Drawable clearDrawable;
    private OnClearClickListener onClearClickListener;

    /** 点击清除图标时回调（内容已清空之后） */
    public interface OnClearClickListener {
        void onClear();
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right-hand slot of the left, top, right, bottom array.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        }
        if (clearDrawable != null) {
            // setCompoundDrawables draws a drawable with its current bounds, so they are set to
            // the intrinsic size here, or the icon would have zero size.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        // The view has no focus yet, so this takes any right drawable off right away.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // Example: with width 500, right padding 20 and an icon 48 wide, the hit span runs
            // from x 432 to 480. Only the horizontal position is checked.
            int iconStart = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            if (event.getX() >= iconStart && event.getX() <= getWidth() - getPaddingRight()) {
                setText("");
                if (onClearClickListener != null) {
                    onClearClickListener.onClear();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnClearClickListener(OnClearClickListener listener) {
        this.onClearClickListener = listener;
    }

    private void updateClearIcon() {
        // The constructor of the super class may set text before clearDrawable exists.
        if (clearDrawable == null) {
            return;
        }
        Editable text = getText();
        boolean visible = hasFocus() && text != null && text.length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }
}
