/*
 * Numeric on-screen keypad that types into one EditText at a time in place of the system soft
 * keyboard. bindEditText turns off soft input for a field and shows the keypad when the field is
 * touched. show makes that field the target; digit keys insert their label text, and the delete
 * key removes text at the cursor. hide clears the target's focus and hides the keypad, telling the
 * listener, when one is set, about visibility changes.
 */
package com.zenvidex.dhbplugin.keyboard;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidex.dhbplugin.R;

import java.lang.reflect.Method;

/**
 * 类描述：自定义数字输入键盘 隐藏键：close 关闭按钮
 */


public class DHBDialogKeyBoardView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = DHBDialogKeyBoardView.class.getSimpleName();
    /**
     * Current input target, set by show. Until then, key presses and delete do nothing.
     */
    private EditText editText;
    private OnKeyBoardVisibilityListener listener;


    public DHBDialogKeyBoardView(Context context) {
        this(context, null);
    }

    public DHBDialogKeyBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DHBDialogKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    // 清除EditText 的焦点
    private void clearEditFocus() {
        if (editText != null) {
            editText.setSelectAllOnFocus(false);
            editText.clearFocus();
        }
    }

    /**
     * 删除一个字符
     */
    private void deleteChar() {
        if (editText == null) {
            return;
        }
        Editable inputText = editText.getText();
        // Example: text "123" with the cursor after "2" loses the "2" and becomes "13". A
        // selection is removed as a whole.
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (inputText != null && inputText.length() > 0) {
            // 删除一个字符
            if (start == end) {
                // 光标在开头时没有可删除的字符
                if (start > 0) {
                    inputText.delete(start - 1, start);
                }
            } else {
                // 删除多个字符
                inputText.delete(start, end);
            }
        }
    }

    /**
     * 禁止弹出输入法
     *
     * @param editText 文本输入框
     */
    public static void disableSoftInput(EditText editText) {
        try {
            // Calls setShowSoftInputOnFocus(false) by reflection so focusing the field does not
            // open the system keyboard. Any failure is only printed.
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus",
                    new Class[]{boolean.class});
            method.setAccessible(true);
            method.invoke(editText, new Object[]{Boolean.valueOf(false)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化View
    private void initView() {
        removeAllViews();
        // Inflated without a parent and added as the only child. bindActionKeys must run after
        // addView so findViewById can reach the keys.
        View view = inflate(getContext(), R.layout.layout_keyboard_dhb, null);
        addView(view);
        bindActionKeys();
    }

    private void bindNumberKeys() {
        findViewById(R.id.id_kb_0).setOnClickListener(this);
        findViewById(R.id.id_kb_1).setOnClickListener(this);
        findViewById(R.id.id_kb_2).setOnClickListener(this);
        findViewById(R.id.id_kb_3).setOnClickListener(this);
        findViewById(R.id.id_kb_4).setOnClickListener(this);
        findViewById(R.id.id_kb_5).setOnClickListener(this);
        findViewById(R.id.id_kb_6).setOnClickListener(this);
        findViewById(R.id.id_kb_7).setOnClickListener(this);
        findViewById(R.id.id_kb_8).setOnClickListener(this);
        findViewById(R.id.id_kb_9).setOnClickListener(this);
        findViewById(R.id.id_kb_point).setOnClickListener(this);
    }

    private void bindActionKeys() {
        // 收起键盘(关闭按钮)
        View closeButton = findViewById(R.id.id_kb_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // The close key is hidden, so the keypad shows no key of its own for closing.
        closeButton.setVisibility(GONE);

        // 删除
        findViewById(R.id.id_kb_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChar();
            }
        });

        bindNumberKeys();
    }

    // 插入文字
    private void insertText(String text) {
        if (editText != null) {
            Editable inputText = editText.getText();
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            // Any selection, such as the select-all set by attachEditText, clears the whole text,
            // not just the selected part. The key then goes in at the remaining cursor, so "12"
            // fully selected plus key "5" gives "5".
            if (end - start > 0) {
                inputText.clear();
                start = editText.getSelectionStart();
            }
            inputText.insert(start, text);
        }
    }

    /**
     * 附加EditText
     */
    private void attachEditText(EditText editText) {
        this.editText = editText;
        // Select-all on focus makes the first key press replace the old value through insertText.
        this.editText.setSelectAllOnFocus(true);
        this.editText.requestFocus();
    }

    /**
     * 绑定输入框
     */
    public void bindEditText(final EditText editText) {
        // The field is not stored here; it becomes the target only when show runs on touch.
        disableSoftInput(editText);
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    show(editText);
                }
                // Returning false lets the EditText handle the touch as usual, such as placing the
                // cursor.
                return false;
            }
        });
    }

    /**
     * 隐藏键盘
     */
    public void hide() {
        clearEditFocus();
        // The listener hears about hiding only when the keypad was actually visible.
        if (getVisibility() != GONE) {
            setVisibility(GONE);
            if (listener != null) {
                listener.onVisibilityChanged(editText, false);
            }
        }
    }

    /**
     * 显示键盘
     */
    public void show(EditText editText) {
        // Focus leaves the old target before the new one takes its place.
        clearEditFocus();
        attachEditText(editText); // 绑定输入框
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // Unlike hide, the listener is told on every show, even when the keypad was already
        // visible.
        if (listener != null) {
            listener.onVisibilityChanged(editText, true);
        }
    }

    @Override
    public void onClick(View v) {
        // Every key bound to this listener must be a TextView, since its label text is what gets
        // inserted.
        TextView textView = (TextView) v;
        String text = textView.getText().toString();
        insertText(text);
    }

    /**
     * 监听键盘显示状态
     */
    public interface OnKeyBoardVisibilityListener {
        /**
         * et is the current target; in hide it is null if show never ran.
         */
        void onVisibilityChanged(EditText et, boolean visible);
    }
}
