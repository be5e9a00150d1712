/*
 * ListView adapter for shipment goods that can also take a received quantity for each row.
 * receivedNumbers, keyed by orders_list_id, is filled in the constructor with each row's ordered
 * number. Each row's text watcher updates it as the user types, and getShipsData reads it to build
 * the JSON to submit. Rows are drawn by MOrderGoodsAdapter.OrderGoodsRows.bind, and the received
 * field appears only when canPartialReceipt is true.
 */
package rs.dhb.manager.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.rs.dhb.R;
import com.rs.dhb.order.model.OrderDetailResult.OrderList;
import com.zenvidex.dhbplugin.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.dhb.manager.order.activity.MOrderOutGoodsFragment;

/**
 * 出库单商品列表。允许部分收货时每行可填写实收数量（默认为出库数量），getShipsData 给出提交用的 JSON
 */
public class MOrderGoodsAdapter2 extends BaseAdapter {

    private final boolean canPartialReceipt;
    private final List<OrderList> list;
    private final String wholePriceStatus;
    /** orders_list_id -> 实收数量 */
    private final Map<String, String> receivedNumbers = new HashMap<>();

    public MOrderGoodsAdapter2(List<OrderList> list, MOrderOutGoodsFragment fragment, String wholePriceStatus) {
        // This constructor turns partial receipt off, so no row shows an input and getShipsData
        // reports the ordered numbers.
        this(false, list, fragment, wholePriceStatus);
    }

    public MOrderGoodsAdapter2(boolean canPartialReceipt, List<OrderList> list, MOrderOutGoodsFragment fragment, String wholePriceStatus) {
        this.canPartialReceipt = canPartialReceipt;
        this.list = list;
        this.wholePriceStatus = wholePriceStatus;
        // Thanks to this seeding, getShipsData reports each row's ordered number until the user
        // edits it. Rows that share an orders_list_id share one entry.
        if (list != null) {
            for (OrderList item : list) {
                receivedNumbers.put(item.getOrders_list_id(), item.getOrders_number());
            }
        }
    }

    /** [{"orders_list_id":..,"number":..}]，每行的实收数量 */
    public String getShipsData() {
        // One object per row, in list order: rows 7 (number 3) and 8 (number 5), with 8 edited to
        // 4, give 7→3 and 8→4. The list has to be non-null here.
        List<Map<String, String>> data = new ArrayList<>();
        for (OrderList item : list) {
            Map<String, String> row = new HashMap<>();
            row.put("orders_list_id", item.getOrders_list_id());
            row.put("number", receivedNumbers.get(item.getOrders_list_id()));
            data.add(row);
        }
        return JsonUtils.toJson(data);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_m_order_goods, parent, false);
        }
        OrderList item = list.get(position);
        MOrderGoodsAdapter.OrderGoodsRows.bind(convertView, item, !"F".equals(wholePriceStatus));
        EditText receivedV = convertView.findViewById(R.id.etOrderGoodsReceived);
        // Visibility is set on every bind because rows are recycled between positions.
        receivedV.setVisibility(canPartialReceipt ? View.VISIBLE : View.GONE);
        if (canPartialReceipt) {
            // The watcher from this view's last binding is removed before setText. Otherwise
            // setText would write this row's number into the previous row's entry, and reused
            // views would gather watchers.
            Object old = receivedV.getTag();
            if (old instanceof TextWatcher) receivedV.removeTextChangedListener((TextWatcher) old);
            // No watcher is attached during this setText, so showing the stored value does not
            // write it back.
            receivedV.setText(receivedNumbers.get(item.getOrders_list_id()));
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit is stored exactly as typed, including empty text, and that is
                    // what getShipsData sends later.
                    receivedNumbers.put(item.getOrders_list_id(), s.toString());
                }
            };
            receivedV.addTextChangedListener(watcher);
            // The watcher is kept in the view's tag so that the next binding of this reused view
            // can remove it.
            receivedV.setTag(watcher);
        }
        return convertView;
    }
}
