/*
 * Collects one line of text in a dialog and hands it back with a result code. The code is fixed at
 * construction and returned unchanged, so one ResultCallback can tell several dialogs apart by it.
 */
package com.rs.dhb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.web.js.ResultCallback;
import com.zenvidex.dhbplugin.util.ToastUtil;

/**
 * 输入对话框（取消原因、留言等）：确定时把输入的文字交给 callback.callBack(resultCode, 文字) 并关闭。
 * required 为 true 时不能提交空内容（提示 hint）。
 */
public class InputDialog extends Dialog {

    private final String title;
    private final String hint;
    private final ResultCallback callback;
    private final int resultCode;
    private final boolean required;

    public InputDialog(Context context, int themeResId, String title, String hint, ResultCallback callback, int resultCode) {
        // The short form leaves the input optional.
        this(context, themeResId, title, hint, callback, resultCode, false);
    }

    public InputDialog(Context context, int themeResId, String title, String hint, ResultCallback callback, int resultCode, boolean required) {
        super(context, themeResId);
        this.title = title;
        this.hint = hint;
        this.callback = callback;
        this.resultCode = resultCode;
        this.required = required;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dhb_input);
        ((TextView) findViewById(R.id.dialog_input_title)).setText(title);
        final EditText input = findViewById(R.id.dialog_input_content);
        input.setHint(hint);
        // Cancel closes without calling back.
        findViewById(R.id.dialog_input_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_input_ok).setOnClickListener(v -> {
            // The input is trimmed, so whitespace-only text counts as empty.
            String text = input.getText().toString().trim();
            // When input is required, an empty entry keeps the dialog open and shows the hint text
            // as the toast.
            if (required && TextUtils.isEmpty(text)) {
                ToastUtil.show(getContext(), hint);
                return;
            }
            dismiss();
            // When input is optional, an empty string can be passed back.
            if (callback != null) {
                callback.callBack(resultCode, text);
            }
        });
    }
}
