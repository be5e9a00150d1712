/*
 * Shows a two-button confirm dialog: the constructor stores the texts, and onCreate binds them to
 * the layout and wires both buttons. Each button dismisses first and then reports its code through
 * the optional ResultCallback, so the callback runs while the dialog is already closing.
 */
package com.rs.dhb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.web.js.ResultCallback;

/**
 * 确认对话框：标题、内容、取消 / 确定。确定回调 callBack(1, null)，取消回调 callBack(2, null)，两者都会关闭对话框。
 * confirmText 为空时用默认的“确定”；cancelable 为 false 时点击外部与返回键不关闭。
 */
public class ConfirmDialog extends Dialog {

    /**
     * Codes passed as the first argument of callBack; this class passes null as the second
     * argument in both cases.
     */
    public static final int CONFIRM = 1;
    public static final int CANCEL = 2;

    private final ResultCallback callback;
    private final String title;
    private final String content;
    private final String confirmText;

    public ConfirmDialog(Context context, int themeResId, ResultCallback callback, String title, String content, String confirmText) {
        // The short form keeps the dialog cancelable.
        this(context, themeResId, callback, title, content, confirmText, true);
    }

    public ConfirmDialog(Context context, int themeResId, ResultCallback callback, String title, String content, String confirmText, boolean cancelable) {
        super(context, themeResId);
        this.callback = callback;
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        // Closing by the back key or an outside touch goes through neither button, so this class
        // reports no result for it.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dhb_confirm);
        ((TextView) findViewById(R.id.dialog_confirm_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_confirm_content)).setText(content);
        TextView okBtn = findViewById(R.id.dialog_confirm_ok);
        if (!TextUtils.isEmpty(confirmText)) {
            okBtn.setText(confirmText);
        }
        okBtn.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.callBack(CONFIRM, null);
            }
        });
        findViewById(R.id.dialog_confirm_cancel).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.callBack(CANCEL, null);
            }
        });
    }
}
