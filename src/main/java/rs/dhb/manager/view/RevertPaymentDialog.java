/*
 * A dialog for reverting a received payment. onCreate shows the amount from data and wires two
 * buttons: cancel only closes the dialog, while confirm checks the reason and only then passes it
 * to callback.
 */
package rs.dhb.manager.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.web.js.ResultCallback;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;

import rs.dhb.manager.order.model.MBudgeResult;

/**
 * 撤销收款：显示该笔金额，填写撤销原因（不少于 4 个字）后确定，以 callBack(0, 原因) 交回
 */
public class RevertPaymentDialog extends Dialog {

    private final MBudgeResult.MBudgeData data;
    private final ResultCallback callback;

    public RevertPaymentDialog(Context context, int themeResId, MBudgeResult.MBudgeData data, ResultCallback callback) {
        super(context, themeResId);
        this.data = data;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_m_revert_payment);
        ((TextView) findViewById(R.id.tvRevertAmount)).setText(data.getAmount());
        EditText remarkV = findViewById(R.id.etRevertRemark);
        findViewById(R.id.btnRevertCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnRevertConfirm).setOnClickListener(v -> {
            String remark = remarkV.getText().toString().trim();
            // The length is checked after trim. For example, "  abc " leaves 3 characters and is
            // rejected, while "ab cd" has 5 and passes. On rejection the dialog stays open.
            if (StringUtils.isEmpty(remark) || remark.length() < 4) {
                ToastUtil.show(getContext(), "请填写撤销原因，不少于4个字！");
                return;
            }
            // The dialog is dismissed before the callback runs, so the callback finds it already
            // closed.
            dismiss();
            callback.callBack(0, remark);
        });
    }
}
