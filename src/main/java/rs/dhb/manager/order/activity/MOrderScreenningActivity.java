/*
 * Works on its own copy of the caller's filter map, shows the picked values in three labels and
 * three text boxes, and returns the map only when confirm is tapped. The status dialog, the
 * payment list and the staff chooser result each write into screenMap and then call showChoices,
 * which redraws the labels from the map. Text boxes are copied into the map only on confirm, so
 * backing out drops both typed text and picker changes.
 */
package rs.dhb.manager.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lxj.xpopup.XPopup;
import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.utils.OrderStatusHelper;
import com.rs.dhb.view.OrderStatusChooseDialog;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import rs.dhb.manager.business.shipping.model.PayStatus;
import rs.dhb.manager.home.model.MOnLineStaffItemModel;

/**
 * 订单 / 退货单列表筛选：关键字（search_content）、订单状态（order_type）、付款状态（pay_status）、
 * 业务员（staff_id，从 Admin/AdminClient/getStaffList 选择）、开始（start_time）与结束（stop_time）日期。
 * extras："page"（0 订单，1 退货单）、"screen_map"（当前条件）；确定后以 RESULT_OK 带回这两项
 */
public class MOrderScreenningActivity extends DHBActivity {

    /**
     * Request code for the staff chooser, matched again in onActivityResult.
     */
    private static final int REQUEST_STAFF = 1;

    private int page;
    private Map<String, String> screenMap;
    private TextView statusV, payV, staffV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_order_screenning);
        page = getIntent().getIntExtra("page", 0);
        Serializable current = getIntent().getSerializableExtra("screen_map");
        // Puts go into a new HashMap, never into the extra's own map object. A missing or non-Map
        // extra starts from an empty map.
        screenMap = current instanceof Map ? new HashMap<>((Map<String, String>) current) : new HashMap<>();
        ((TextView) findViewById(R.id.tvOrderScreenTitle)).setText(page == 0 ? "订单筛选" : "退货单筛选");
        EditText keyV = findViewById(R.id.etOrderScreenKey);
        EditText startV = findViewById(R.id.etOrderScreenStart);
        EditText stopV = findViewById(R.id.etOrderScreenStop);
        keyV.setText(screenMap.get("search_content"));
        startV.setText(screenMap.get("start_time"));
        stopV.setText(screenMap.get("stop_time"));
        statusV = findViewById(R.id.tvOrderScreenStatus);
        payV = findViewById(R.id.tvOrderScreenPay);
        staffV = findViewById(R.id.tvOrderScreenStaff);
        showChoices();
        statusV.setOnClickListener(v -> {
            OrderStatusChooseDialog dialog = new OrderStatusChooseDialog(this, screenMap.get("order_type"));
            dialog.setOnConfirmClickListener(status -> {
                screenMap.put("order_type", status.getStatus());
                showChoices();
            });
            new XPopup.Builder(this).asCustom(dialog).show();
        });
        payV.setOnClickListener(v -> {
            PayStatus[] values = PayStatus.values();
            // Index 0 is the extra 全部 entry, so payment statuses are shifted by one: with three
            // PayStatus values, names has four entries and tapping 2 picks values[1].
            String[] names = new String[values.length + 1];
            names[0] = "全部";
            for (int i = 0; i < values.length; i++) names[i + 1] = values[i].getText();
            new AlertDialog.Builder(this).setItems(names, (d, which) -> {
                // Choosing 全部 stores an empty string instead of removing the key.
                screenMap.put("pay_status", which == 0 ? "" : values[which - 1].getKey());
                showChoices();
            }).show();
        });
        // Sends the current staff_id to the chooser, and its pick comes back through
        // onActivityResult with REQUEST_STAFF.
        staffV.setOnClickListener(v -> startActivityForResult(new Intent(this, MOnLineStaffChooseActivity.class)
                .putExtra(MOnLineStaffChooseActivity.Companion.getStaffIdExtra(), screenMap.get("staff_id")), REQUEST_STAFF));
        findViewById(R.id.ivOrderScreenBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnOrderScreenConfirm).setOnClickListener(v -> {
            // Text boxes are read only here, trimmed and stored even when empty, so a cleared box
            // replaces the old value with an empty one.
            screenMap.put("search_content", keyV.getText().toString().trim());
            screenMap.put("start_time", startV.getText().toString().trim());
            screenMap.put("stop_time", stopV.getText().toString().trim());
            Intent data = new Intent();
            data.putExtra("page", page);
            data.putExtra("screen_map", (Serializable) screenMap);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    /**
     * Redraws all three labels from screenMap after every change, so labels never hold state of
     * their own. A null or empty staff_name shows 全部.
     */
    private void showChoices() {
        statusV.setText("订单状态：" + OrderStatusHelper.INSTANCE.getStatusEnum(screenMap.get("order_type")).getStatusName());
        PayStatus pay = PayStatus.Companion.findByKey(screenMap.get("pay_status"));
        payV.setText("付款状态：" + (pay == null ? "全部" : pay.getText()));
        String staff = screenMap.get("staff_name");
        staffV.setText("业务员：" + (StringUtils.isEmpty(staff) ? "全部" : staff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancels and empty results are ignored, so backing out of the
        // chooser keeps the previous staff.
        if (requestCode == REQUEST_STAFF && resultCode == RESULT_OK && data != null) {
            // staff_name is kept next to staff_id so the label can show it without another lookup,
            // and it goes back to the caller inside the result map too.
            MOnLineStaffItemModel staff = (MOnLineStaffItemModel) data.getSerializableExtra(MOnLineStaffChooseActivity.Companion.getStaffResultExtra());
            screenMap.put("staff_id", staff.getStaff_id());
            screenMap.put("staff_name", staff.getStaff_name());
            showChoices();
        }
    }
}
