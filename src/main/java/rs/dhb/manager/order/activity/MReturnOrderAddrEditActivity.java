/*
 * Fills three text boxes from an address model passed in by the caller. On save, it writes the
 * trimmed text back into that same model and returns it. startForEdit supplies the extra and the
 * request code, so the calling fragment's result handler checks REQUEST_EDIT and reads EXTRA_ADDR.
 * Back finishes without a result.
 */
package rs.dhb.manager.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;

import rs.dhb.manager.order.model.MReturnOrderAddrModel;

/**
 * 编辑退货地址（联系人、电话、地址）。保存后以 RESULT_OK 带回
 * COMMON_RESULT_KEY_COMMON_MANNGER_ADDR_ITEM（MReturnOrderAddrModel）
 */
public class MReturnOrderAddrEditActivity extends DHBActivity {

    public static final String EXTRA_ADDR = "COMMON_RESULT_KEY_COMMON_MANNGER_ADDR_ITEM";
    /**
     * Request code passed by startForEdit and matched by the starting fragment's result handler.
     */
    public static final int REQUEST_EDIT = 1001;

    public static void startForEdit(Fragment fragment, MReturnOrderAddrModel addr) {
        Intent intent = new Intent(fragment.getContext(), MReturnOrderAddrEditActivity.class);
        intent.putExtra(EXTRA_ADDR, addr);
        AppConfig.startActivityForResult(intent, fragment, REQUEST_EDIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_return_order_addr_edit);
        MReturnOrderAddrModel addr = (MReturnOrderAddrModel) getIntent().getSerializableExtra(EXTRA_ADDR);
        // A missing extra starts a blank model, so the screen can also begin with an empty
        // address.
        if (addr == null) addr = new MReturnOrderAddrModel();
        final MReturnOrderAddrModel model = addr;
        EditText contactV = findViewById(R.id.etReturnContact);
        EditText phoneV = findViewById(R.id.etReturnPhone);
        EditText addressV = findViewById(R.id.etReturnAddress);
        contactV.setText(model.getReturns_contact());
        phoneV.setText(model.getReturns_phone());
        addressV.setText(model.getReturns_address());
        findViewById(R.id.ivReturnAddrBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnReturnAddrSave).setOnClickListener(v -> {
            // Values are trimmed and stored as typed, empty ones included.
            model.setReturns_contact(contactV.getText().toString().trim());
            model.setReturns_phone(phoneV.getText().toString().trim());
            model.setReturns_address(addressV.getText().toString().trim());
            Intent data = new Intent();
            data.putExtra(EXTRA_ADDR, model);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
