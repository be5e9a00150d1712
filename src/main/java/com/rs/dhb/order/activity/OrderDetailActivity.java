/*
 * Keeps one order's content in the order field and hosts its tabs in a single container, acting as
 * the hub they share. Tab buttons swap in new fragments, while row actions raised inside the tabs
 * return through loadData and push a sub-page, open another screen or post a request. Every
 * request goes through post with a request code, and networkSuccess sorts the answers by that
 * code: 801 replaces the order and refreshes the details tab if it is shown, and 802 shows one
 * payment in a dialog. Coming back from the payment page under code 110 reloads the order.
 */
package com.rs.dhb.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.order.model.ExtraFileResult;
import com.rs.dhb.order.model.OrderDetailResult;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.tools.okhttp.response.OutStockDetailRecordList;
import com.rs.dhb.view.ConfirmDialog;
import com.rs.dhb.web.js.HomeDataLoader;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.dhb.manager.business.outstock.activity.MOrderExpressActivity;
import rs.dhb.manager.order.activity.MOrderOutGoodsFragment;

/**
 * 订货端订单详情（由 orderid 指定）：详情、状态、发货、付款、附件五个标签，订单内容来自 DingHuo/ordersContent。
 * 各标签的行操作经 HomeDataLoader 交到这里：物流、出库单商品、分批收货、补充附件、付款记录详情。
 */
public class OrderDetailActivity extends DHBActivity implements HomeDataLoader, NetworkCallback {

    /**
     * Read from the orderid extra in onCreate and never reassigned; four of the five tabs,
     * loadOrder and the pushed goods pages all take it.
     */
    private String orderId;
    /** 订单内容（ordersContent 的 data），加载前为空 */
    private JSONObject order = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        orderId = getIntent().getStringExtra("orderid");

        findViewById(R.id.order_detail_back).setOnClickListener(this::back);
        findViewById(R.id.order_detail_tab_detail).setOnClickListener(v -> showTab(OrderDetailFragment.newInstance(orderId)));
        // The status and pay tabs copy values out of order at the moment of the click, so a click
        // before the first 801 answer passes empty strings, because optString gives "" for a
        // missing key.
        findViewById(R.id.order_detail_tab_status).setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            params.put("orderid", orderId);
            params.put("orderNum", order.optString("orders_num"));
            params.put("ordertime", order.optString("create_date"));
            showTab(OrderStatusFragment.newInstance(params));
        });
        findViewById(R.id.order_detail_tab_ship).setOnClickListener(v -> showTab(OutStoreFragment.newInstance(orderId)));
        findViewById(R.id.order_detail_tab_pay).setOnClickListener(v -> {
            // The pay tab gets its own key names: orders_total arrives as should_pay, account_paid
            // as has_pay, account_notpaid as need_pay and can_pay as canPay.
            Map<String, String> data = new HashMap<>();
            data.put("orderNum", order.optString("orders_num"));
            data.put("should_pay", order.optString("orders_total"));
            data.put("has_pay", order.optString("account_paid"));
            data.put("need_pay", order.optString("account_notpaid"));
            data.put("is_red", order.optString("is_red"));
            data.put("canPay", order.optString("can_pay"));
            data.put("orders_type", order.optString("orders_type"));
            showTab(PayRecordFragment.newInstance(this, data));
        });
        findViewById(R.id.order_detail_tab_file).setOnClickListener(v -> showTab(OrderUpdateFragment.newInstance(0, orderId)));

        // Runs only on first launch; after recreation the fragment manager restores the tab that
        // was shown, and a restored details tab asks for the order again from its onCreateView.
        if (savedInstanceState == null) {
            showTab(OrderDetailFragment.newInstance(orderId));
        }
    }

    /**
     * Pops the top back-stack entry before replacing, so a pushed sub-page of the previous tab is
     * not left to return to; the tab replacement itself is never put on the back stack.
     */
    private void showTab(Fragment fragment) {
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.order_detail_container, fragment)
                .commit();
    }

    /** 标签内的下一层页面，返回时回到该标签 */
    private void push(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.order_detail_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /** 重新加载订单内容；加载后详情标签重新显示 */
    public void loadOrder() {
        post("ordersContent", "orders_id", orderId, 801);
    }

    /**
     * Wraps one key/value together with the session skey into a JSON string sent as val, next to
     * c=DingHuo and a=action; for loadOrder with orderId "123" that is a=ordersContent and val
     * holding skey and orders_id "123". The request code comes back with the answer and picks the
     * branch in networkSuccess.
     */
    private void post(String action, String key, String value, int requestCode) {
        Map<String, String> m = new HashMap<>();
        m.put("skey", AppConfig.skey);
        m.put(key, value);
        Map<String, String> params = new HashMap<>();
        params.put("c", "DingHuo");
        params.put("a", action);
        params.put("val", JsonUtils.mapToJsonString(m));
        ZenviDexNet.doPostWithHandleError(this, C.BaseUrl, requestCode, params);
    }

    /**
     * Returns the field itself; each 801 answer points the field at a new object, so a reference
     * taken earlier keeps the old content.
     */
    public JSONObject getOrder() {
        return order;
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        // Only a JSONObject data value is acted on; any other value, and any request code other
        // than 801 and 802, is ignored.
        Object data = JsonUtils.getJsonValue(result.toString(), "data");
        if (requestCode == 801 && data instanceof JSONObject) {
            order = (JSONObject) data;
            // Only the tab now in the container is updated, and only if it is the details tab;
            // other tabs keep what they got when opened.
            Fragment page = getSupportFragmentManager().findFragmentById(R.id.order_detail_container);
            if (page instanceof OrderDetailFragment) {
                ((OrderDetailFragment) page).showOrder(order);
            }
        } else if (requestCode == 802 && data instanceof JSONObject) {
            JSONObject payment = (JSONObject) data;
            String content = "付款方式：" + payment.optString("type_id") + "\n付款金额：" + payment.optString("amount")
                    + "\n付款时间：" + payment.optString("create_date") + "\n收款账户：" + payment.optString("bank_name")
                    + " " + payment.optString("account_name") + " " + payment.optString("account_number");
            new ConfirmDialog(this, R.style.Translucent_NoTitle, null, "付款详情", content, null).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 付款页（110）回来后金额与付款记录都可能变了
        if (requestCode == 110) {
            loadOrder();
            showTab(OrderDetailFragment.newInstance(orderId));
        }
    }

    @Override
    public void loadData(int what, int position, Object data) {
        switch (what) {
            case OutStoreFragment.REQ_LOGISTICS_DETAIL: {
                // Copies the shipment into the record the express page takes; status becomes
                // status_name and ships_date becomes ships_time.
                OrderDetailResult.OrderShipsList ships = (OrderDetailResult.OrderShipsList) data;
                OutStockDetailRecordList.WaitToOutStock express = new OutStockDetailRecordList.WaitToOutStock();
                express.setShips_id(ships.getShips_id());
                express.setStatus_name(ships.getStatus());
                express.setShips_time(ships.getShips_date());
                express.setLogistics_name(ships.getLogistics_name());
                express.setLogistics_code(ships.getLogistics_code());
                express.setExpress_num(ships.getExpress_num());
                AppConfig.openActivity(MOrderExpressActivity.Companion.createIntent(this, express), this);
                break;
            }
            case OutStoreFragment.REQ_SHIPS_LIST:
                push(MOrderOutGoodsFragment.newInstanceFromList(orderId, (List<OrderDetailResult.OrderList>) data));
                break;
            case OutStoreFragment.REQ_SHIP_TEXT:
                push(MOrderOutGoodsFragment.newInstance(orderId, (String) data, false, "T"));
                break;
            case OutStoreFragment.REQ_PARTIAL_RECEIPT:
                push(MOrderOutGoodsFragment.newInstanceWithPartial(orderId, (String) data, false, true, "T"));
                break;
            case OutStoreFragment.REQ_EXTRA_FILES: {
                // 出库单的补充附件：以出库单为附件的归属，已有的附件占去可上传的数量
                Map<String, Object> ships = (Map<String, Object>) data;
                List<ExtraFileResult.EXtraFile> files = (List<ExtraFileResult.EXtraFile>) ships.get("exs");
                Intent intent = new Intent(this, OrderUploadAttachmentActivity.class);
                intent.putExtra("order_id", (String) ships.get("id"));
                // With two files already in exs, 3 more may be uploaded; a missing list counts as
                // none and gives 5.
                intent.putExtra("allowUploadCount", 5 - (files == null ? 0 : files.size()));
                AppConfig.openActivity(intent, this);
                break;
            }
            case PayRecordFragment.REQ_PAY:
                post("ordersPaymentContent", "payment_id", (String) data, 802);
                break;
            default:
                break;
        }
    }
}
