/*
 * Numeric on-screen keypad that types into either an EditText or a plain TextView, and scrolls a
 * host view so the target stays above the keypad. bindEditText and bindTextView choose the target
 * and wire a touch or click that calls show. show switches the target, focuses an EditText and
 * makes the keypad visible. After a short delay it scrolls the view given to setRootView by the
 * overlap it measures. hide undoes the whole summed scroll and reports to the status listener. The
 * keypad starts hidden, and setRootView must come before show for scrolling to happen.
 */
package com.zenvidex.dhbplugin.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.base.keyboard.KeyboardAware;
import com.hjq.base.keyboard.KeyboardHelper;
import com.orhanobut.logger.Logger;
import com.zenvidex.dhbplugin.R;

import java.lang.reflect.Method;

/**
 * 类描述：自定义数字输入键盘 隐藏键：close 关闭按钮
 */
public class DHBKeyBoardView extends RelativeLayout implements View.OnClickListener, KeyboardAware {
    /**
     * At most one of editText and textView is set, since the bind methods and show each clear the
     * other. Digits and delete act on whichever one is set.
     */
    private EditText editText;
    private StatusListener statusListener;
    // APP 的整个布局
    private View rootView;
    // 软键盘打开后内容上移的距离
    private int scrollDistance;
    // 软键盘所有的滑动距离
    private int totalScroll;
    // 扩展TextView
    private TextView textView;

    public DHBKeyBoardView(Context context) {
        this(context, null);
    }

    public DHBKeyBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DHBKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        try {
            if (this.editText != null) {
                Editable inputText = editText.getText();
                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();
                if (inputText != null && inputText.length() > 0) {
                    // 删除一个字符
                    if (start == end) {
                        // With a collapsed cursor at 0, delete(-1, 0) throws and the catch leaves
                        // the text unchanged.
                        inputText.delete(start - 1, start);
                    } else {
                        // 删除多个字符
                        inputText.delete(start, end);
                    }
                }
            } else if (textView != null) {
                String result = TextUtils.isEmpty(textView.getText()) ? "" : textView.getText().toString();
                // A TextView target loses its last character, e.g. "12.5" becomes "12.".
                if (!TextUtils.isEmpty(result))
                    textView.setText(result.substring(0, result.length() - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 禁止弹出输入法
     *
     * @param editText 文本输入框
     */
    public static void disableSoftInput(EditText editText) {
        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus",
                    boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化View
    private void initView() {
        removeAllViews();
        addView(inflate(getContext(), R.layout.layout_keyboard_dhb, null));
        // Stays hidden until show is called.
        setVisibility(GONE);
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
        findViewById(R.id.id_kb_close).setOnClickListener((v) -> hide());
        // 删除
        findViewById(R.id.id_kb_delete).setOnClickListener((v) -> deleteChar());
        bindNumberKeys();
    }

    // 插入文字
    private void insertText(String text) {
        if (editText != null) {
            Editable inputText = editText.getText();
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            // A selection, such as the select-all from requestEditFocus, clears the whole text
            // first, so "12" fully selected plus "5" gives "5".
            if (end - start > 0) {
                inputText.clear();
                start = editText.getSelectionStart();
            }
            inputText.insert(start, text);
        } else if (textView != null) {
            String result = TextUtils.isEmpty(textView.getText()) ? "" : textView.getText().toString();
            // A TextView target gets the key appended at the end, e.g. "12" plus "3" gives "123".
            textView.setText(result + text);
        }
    }

    /**
     * 软键盘打开后，需要上移的页面
     */
    private void scrollToView(View view) {
        if (rootView == null) {
            Logger.d("rootView is null, please call #bindNeedRemoveRootView(View) first.");
            return;
        }
        // Positions are read 100 ms later, after the keypad that show just made visible has had
        // time to be laid out.
        rootView.postDelayed(() -> {
            int[] location = new int[2];
            // 获取操作的输入控件的屏幕坐标位置
            view.getLocationOnScreen(location);
            int[] keyboardLocation = new int[2];
            getLocationOnScreen(keyboardLocation);
            // 输入控件和软键盘的距离
            final int uhpAdjustGap = scrollDistance = (location[1] - keyboardLocation[1]) + view.getMeasuredHeight() + (int) rootView.getResources().getDimension(R.dimen.dimen_5_dip);
            if (uhpAdjustGap > 0) {
                rootView.scrollBy(0, uhpAdjustGap);
                // Positive gaps add up across shows, so hide can undo them all in one scroll.
                totalScroll += scrollDistance;
            }
        }, 100L);
    }

    private void requestEditFocus() {
        if (editText != null) {
            // A TextView target gets no focus here.
            editText.setSelectAllOnFocus(true);
            editText.requestFocus();
        }
    }

    /**
     * 附加EditText
     */
    public void attachEditText(EditText editText) {
        // Only binds the field; it does not show the keypad.
        bindEditText(editText);
    }

    /**
     * 绑定输入框
     */
    public void bindEditText(final EditText editText) {
        this.editText = editText;
        this.textView = null;
        disableSoftInput(editText);
        // Replaces any touch listener on the field. Returning false keeps the field's own touch
        // handling.
        editText.setOnTouchListener((v, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                show(editText);
            }
            return false;
        });
    }

    /**
     * @param view 容器
     */
    public void setRootView(View view) {
        // Needed by scrollToView and by the scroll restore in hide. Without it, show logs a
        // message and skips scrolling.
        rootView = view;
    }

    /**
     * 绑定TextView
     */
    public void bindTextView(TextView textView) {
        this.textView = textView;
        this.editText = null;
        // Replaces any click listener already on the TextView.
        textView.setOnClickListener((v) -> {
            show(textView);
        });
    }

    /**
     * 隐藏键盘
     */
    public void hide() {
        clearEditFocus();
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
        // The listener is told on every hide, even when the keypad was already hidden. The view
        // passed is null if no target was bound.
        if (statusListener != null) {
            statusListener.onVisibilityChanged(editText == null ? textView : editText, false);
        }

        // 如果 View 滑动了 还原
        if (totalScroll > 0) {
            rootView.scrollBy(0, -totalScroll);
            scrollDistance = 0;
            totalScroll = 0;
        }
    }


    @Override
    public void onClick(View v) {
        // Each digit and point key must be a TextView, because its label is the inserted text.
        TextView textView = (TextView) v;
        String text = textView.getText().toString();
        insertText(text);
    }

    @Override
    public void show(View view) {
        // Runs onKeyboardHide on rootView before switching the target.
        onKeyboardHide(rootView);
        clearEditFocus();
        // EditText is tested first because it is also a TextView. A view of neither type leaves
        // the old target in place.
        if (view instanceof EditText) {
            editText = (EditText) view;
            this.textView = null;
        } else if (view instanceof TextView) {
            this.textView = (TextView) view;
            this.editText = null;
        }
        // Focus goes to the new EditText after clearEditFocus took it from the old one.
        requestEditFocus();
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        if (statusListener != null) {
            statusListener.onVisibilityChanged(view, true);
        }

        // Each show scrolls again and adds to totalScroll, even when the keypad was already open.
        scrollToView(view);
    }

    public void setOnDHBKeyBoardViewStatusListener(StatusListener onKeyBoardVisibilityListener) {
        this.statusListener = onKeyBoardVisibilityListener;
    }

    /**
     * 键盘回调监听
     */
    public interface StatusListener {
        /**
         * view is the current target, an EditText or a TextView.
         */
        void onVisibilityChanged(View view, boolean visible);
    }

    @Override
    public void onKeyboardHide(View view) {
        // Hands this keypad and the given view to KeyboardHelper, as onKeyboardShow does below.
        KeyboardHelper.handleHide(this, view);
    }

    @Override
    public void onKeyboardShow(View view) {
        KeyboardHelper.handleShow(this, view);
    }
}
