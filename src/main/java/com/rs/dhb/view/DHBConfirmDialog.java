/*
 * Builds a title, optional content and two buttons in onCreate from fields fixed at construction.
 * The first constructor has no content, so the content line is hidden; the second formats a
 * service-fee message. Button clicks go to the ConfirmListener together with this dialog, so the
 * caller decides whether to dismiss; without a listener, either button just dismisses.
 */
package com.rs.dhb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rs.dhb.R;

import java.util.Locale;

/**
 * 带取消 / 确定两个按钮的确认框，按钮点击交给 ConfirmListener（由调用方决定是否关闭）。
 * 另一种构造用于服务费确认：显示支付方式、服务费和含服务费的实付金额。
 */
public class DHBConfirmDialog extends Dialog {

    /**
     * Both methods receive the dialog itself, and neither is followed by an automatic dismiss.
     */
    public interface ConfirmListener {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog);
    }

    private final String title;
    private final String content;
    private final String cancelText;
    private final String confirmText;
    private final ConfirmListener listener;
    private int contentGravity;

    public DHBConfirmDialog(Context context, int themeResId, String title, String cancelText,
                            String confirmText, ConfirmListener listener) {
        super(context, themeResId);
        this.title = title;
        this.content = null;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
    }

    /**
     * @param payType      支付方式名称
     * @param amount       含服务费的实付金额
     * @param servicePrice 服务费
     * @param contentGravity 内容的对齐方式，0 为默认
     */
    public DHBConfirmDialog(Context context, int themeResId, String payType, double amount, double servicePrice,
                            String cancelText, String confirmText, ConfirmListener listener, int contentGravity) {
        super(context, themeResId);
        this.title = "确认支付金额";
        // Locale.CHINA fixes the dot as the decimal separator, and both figures round to two
        // places: servicePrice 1.5 and amount 101.5 show as ¥1.50 and ¥101.50. The amount is shown
        // as passed and is not summed here.
        this.content = String.format(Locale.CHINA, "使用%s支付需收取服务费 ¥%.2f\n实付金额 ¥%.2f", payType, servicePrice, amount);
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
        this.contentGravity = contentGravity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dhb_confirm_listener);
        ((TextView) findViewById(R.id.dhb_confirm_title)).setText(title);
        TextView contentV = findViewById(R.id.dhb_confirm_content);
        // Empty content, as from the first constructor, collapses the view with GONE so it takes
        // no space.
        if (TextUtils.isEmpty(content)) {
            contentV.setVisibility(View.GONE);
        } else {
            contentV.setText(content);
            // 0 keeps the layout's own gravity; any other value is applied as a Gravity flag.
            if (contentGravity != 0) {
                contentV.setGravity(contentGravity);
            }
        }
        TextView cancelV = findViewById(R.id.dhb_confirm_cancel);
        TextView okV = findViewById(R.id.dhb_confirm_ok);
        // Empty button texts keep the layout's defaults.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelV.setText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            okV.setText(confirmText);
        }
        cancelV.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel(this);
            } else {
                dismiss();
            }
        });
        okV.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(this);
            } else {
                dismiss();
            }
        });
    }
}
