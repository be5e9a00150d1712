/*
 * The constructors only store settings, and onCreate builds the views and the confirm check. The
 * short constructor starts with no initial content and allows 4 to 100 characters. Cancel closes
 * the dialog without any callback, and a refused confirm leaves the dialog open.
 */
package rs.dhb.manager.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.web.js.ResultCallback;
import com.zenvidex.dhbplugin.util.ToastUtil;

/**
 * 带输入框的确认对话框：标题、提示语、输入框（可带初始内容与占位文字）。required 时输入不足
 * minLength 个字以提示语提醒；确定时以 callBack(action, 输入内容) 交回并关闭。
 */
public class CommonDialog extends Dialog {

    private final String title;
    private final String content;
    private final String tip;
    private final String hint;
    private final boolean required;
    private final ResultCallback callback;
    private final int action;
    private final int minLength;
    private final int maxLength;

    public CommonDialog(Context context, int themeResId, String title, String tip, String hint, boolean required,
                        ResultCallback callback, int action) {
        this(context, themeResId, title, null, tip, hint, required, callback, action, 4, 100);
    }

    public CommonDialog(Context context, int themeResId, String title, String content, String tip, String hint, boolean required,
                        ResultCallback callback, int action, int minLength, int maxLength) {
        super(context, themeResId);
        this.title = title;
        this.content = content;
        this.tip = tip;
        this.hint = hint;
        this.required = required;
        this.callback = callback;
        this.action = action;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_m_common_input);
        ((TextView) findViewById(R.id.tvCommonTitle)).setText(title);
        ((TextView) findViewById(R.id.tvCommonTip)).setText(tip);
        EditText inputV = findViewById(R.id.etCommonInput);
        // The filter caps typed and pasted text at maxLength characters, so the callback never
        // gets more than that.
        inputV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        inputV.setHint(hint);
        inputV.setText(content);
        findViewById(R.id.btnCommonCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnCommonConfirm).setOnClickListener(v -> {
            String text = inputV.getText().toString().trim();
            // Length is checked after trimming. With minLength 4, " ab " counts as 2 characters
            // and is refused with the tip. When required is false, any text is accepted, even
            // empty.
            if (required && text.length() < minLength) {
                ToastUtil.show(getContext(), tip);
                return;
            }
            // The dialog is dismissed first. The trimmed text then goes to the callback together
            // with action, which lets one callback tell several dialogs apart.
            dismiss();
            callback.callBack(action, text);
        });
    }
}
