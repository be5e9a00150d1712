/*
 * Lets the manager pick an order's invoice type and returns it to the caller as a HashMap. The two
 * static checks read MHomeActivity.managerSystemInfo. onCreate uses them to disable radio buttons
 * and adjust the preselection, and the confirm handler checks them again before writing the type
 * and its point.
 */
package rs.dhb.manager.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

import java.io.Serializable;
import java.util.HashMap;

import rs.dhb.manager.home.activity.MHomeActivity;
import rs.dhb.manager.placeod.activity.MSubmitOrderFragment;

/**
 * 选择发票类型：不需要（F）、普通发票（P）、增值税专用发票（Z），返回码 MSubmitOrderFragment.INVOICE_RESULT 带回 "invoiceParam"
 * （invoicetype、point）。公司设置关闭的发票类型不可选。
 * extras："type"、"invoiceParam"（当前发票）、"baseClient"、"client_id"
 */
public class MInvoiceChoiceActivity extends DHBActivity {

    /** 公司设置关闭了普通发票 */
    public static boolean isPlainInvoiceDisabled() {
        // Missing settings or a missing order set count as disabled, so both invoice types stay
        // off until the settings load. Otherwise only the exact value "F" disables.
        return MHomeActivity.managerSystemInfo == null || MHomeActivity.managerSystemInfo.getOrder_set() == null
                || "F".equals(MHomeActivity.managerSystemInfo.getOrder_set().getPlain_invoice());
    }

    /** 公司设置关闭了增值税专用发票 */
    public static boolean isTaxInvoiceDisabled() {
        return MHomeActivity.managerSystemInfo == null || MHomeActivity.managerSystemInfo.getOrder_set() == null
                || "F".equals(MHomeActivity.managerSystemInfo.getOrder_set().getAdded_tax_invoice());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_invoice_choice);
        RadioGroup group = findViewById(R.id.rgInvoiceType);
        findViewById(R.id.rbInvoicePlain).setEnabled(!isPlainInvoiceDisabled());
        findViewById(R.id.rbInvoiceTax).setEnabled(!isTaxInvoiceDisabled());
        Serializable current = getIntent().getSerializableExtra("invoiceParam");
        // Anything other than a HashMap, including a missing extra, falls back to "F", which
        // preselects no invoice.
        String type = current instanceof HashMap ? ((HashMap<String, String>) current).get("invoicetype") : "F";
        // Example: a current type "Z" while the tax invoice is disabled checks rbInvoiceNone
        // rather than the disabled tax button.
        group.check("P".equals(type) && !isPlainInvoiceDisabled() ? R.id.rbInvoicePlain
                : "Z".equals(type) && !isTaxInvoiceDisabled() ? R.id.rbInvoiceTax : R.id.rbInvoiceNone);
        findViewById(R.id.ivInvoiceBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnInvoiceConfirm).setOnClickListener(v -> {
            HashMap<String, String> param = new HashMap<>();
            int checked = group.getCheckedRadioButtonId();
            // The checks repeat here, so a disabled type is never returned. Passing them also
            // shows that managerSystemInfo and its order set are non-null for the point lookup.
            if (checked == R.id.rbInvoicePlain && !isPlainInvoiceDisabled()) {
                param.put("invoicetype", "P");
                param.put("point", MHomeActivity.managerSystemInfo.getOrder_set().getPlain_invoice_point());
            } else if (checked == R.id.rbInvoiceTax && !isTaxInvoiceDisabled()) {
                param.put("invoicetype", "Z");
                param.put("point", MHomeActivity.managerSystemInfo.getOrder_set().getAdded_tax_invoice_point());
            } else {
                // The "F" map carries no point entry.
                param.put("invoicetype", "F");
            }
            Intent data = new Intent();
            data.putExtra("invoiceParam", param);
            setResult(MSubmitOrderFragment.INVOICE_RESULT, data);
            finish();
        });
    }
}
