/*
 * Feeds a ListView of orders or returns, one row per entry, with optional multi-select through a
 * checkbox icon on each row. Each row shows the number, status, counts and amounts, payment or
 * settlement status, client and date, plus action buttons. Which buttons show depends on the mode
 * flags, the order's status strings and a session permission. The constructor stores the flags and
 * builds ordersByNum, which maps each displayed number to its order. Row click listeners read the
 * position from the number view's tag and look the order up in that map, then forward the click to
 * the AdapterClickListener. The multi-select keeps order ids in selectedIds and reports each
 * toggle to a SelectionListener.
 */
package rs.dhb.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.web.js.AdapterClickListener;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;
import com.zenvidex.dhbplugin.text.StringUtils;

import app.session.SessionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.dhb.manager.Utils.PermissionUtils;
import rs.dhb.manager.order.model.OrderListModel.OrderList;

public class MOrderListAdapter extends BaseAdapter {

    /**
     * Order ids currently checked; toggled by the checkbox icon and handed out directly by
     * getSelectedIds.
     */
    private List<String> selectedIds = new ArrayList<>();

    public interface SelectionListener {
        void onSelectionChanged(int position, int total);
    }

    /**
     * While null, getView hides the checkbox icons and selection is off.
     */
    private SelectionListener listener;
    private List<OrderList> orderList;
    private LayoutInflater inflater;
    private boolean returnMode;
    private String flag;
    private boolean settleMode;
    private AdapterClickListener clickCallback;
    private String type;
    /**
     * Only the value "1" counts; in settle mode it keeps the client block visible and prefixes the
     * client number to the name.
     */
    String showCustomLayout;
    /**
     * Keyed by returns_num in return mode or when orders_num is empty, otherwise by orders_num; a
     * later order with the same key replaces an earlier one.
     */
    private Map<String, OrderList> ordersByNum = new HashMap<>();


    public MOrderListAdapter(Context ctx, List<OrderList> orderList, AdapterClickListener clickCallback, boolean returnMode, boolean settleMode, String type, String flag, String showCustomLayout) {
        this.type = type;
        this.orderList = orderList;
        this.flag = flag;
        this.settleMode = settleMode;
        this.clickCallback = clickCallback;
        this.returnMode = returnMode;
        this.showCustomLayout = showCustomLayout;
        // Runs after orderList and returnMode are assigned because it reads both.
        indexOrders();
        // If the lookup throws, the error is only printed and inflater stays null, so inflating
        // the first new row in getView would fail.
        try {
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses what the callback receives. In settle mode the position argument is the type string
     * parsed as an int, so a non-numeric type throws NumberFormatException, and the order id is
     * sent. For buy-again the whole order is sent. In return mode the returns id is sent,
     * otherwise the order id.
     */
    private void onOrderClicked(int index, OrderList order, boolean isBuyAgain) {
        if (settleMode) {
            clickCallback.adapterViewClicked(Integer.parseInt(this.type), null, order.getOrders_id());
        } else if (isBuyAgain) {
            clickCallback.adapterViewClicked(index, null, order);
        } else if (returnMode) {
            clickCallback.adapterViewClicked(index, null, order.getReturns_id());
        } else {
            clickCallback.adapterViewClicked(index, null, order.getOrders_id());
        }
    }

    private boolean isSelected(OrderList order) {
        if (selectedIds == null) return false;
        if (selectedIds.contains(order.getOrders_id())) return true;
        return false;
    }

    @NonNull
    public Map<String, String> getParams(int i) {
        return buildParams(this.orderList.get(i));
    }

    /**
     * canPay is "false" when the paid or unpaid amount is empty or the discount total is exactly
     * the text "0". For example, paid "50", unpaid "30", total "80" gives "true", and a total of
     * "0.00" also gives "true" because the check compares text.
     */
    @NonNull
    public Map<String, String> buildParams(OrderList order) {
        Map<String, String> param = new HashMap<>();
        param.put("orderNum", order.getOrders_num());
        param.put("should_pay", order.getDiscount_total());
        param.put("has_pay", order.getAccount_paid());
        param.put("need_pay", order.getAccount_notpaid());
        param.put("orders_id", order.getOrders_id());
        param.put("canPay", StringUtils.isEmpty(order.getAccount_paid()) || StringUtils.isEmpty(order.getAccount_notpaid()) || "0".equals(order.getDiscount_total()) ? "false" : "true");
        return param;
    }

    /**
     * Returns the live list, not a copy, so edits by the caller change which rows show as checked.
     */
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return orderList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so an id follows the row, not the order, when the list
        // changes.
        return arg0;

    }

    @Override
    public View getView(int i, View view, ViewGroup group) {
        final OrderList o = orderList.get(i);
        final Holder h;
        // Listeners are attached only here, when a row is first inflated, and reused rows keep
        // them. That is why they read the position and order from the row's views instead of
        // capturing i and o.
        if (view == null) {
            view = inflater.inflate(R.layout.list_m_order, null);
            h = new Holder(view);
            final Holder holder = h;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    int i = (int) holder.orderNumV.getTag();
                    // The displayed number is the map key, so a reused row resolves to the order
                    // it currently shows.
                    OrderList order = ordersByNum.get(holder.orderNumV.getText().toString());
                    onOrderClicked(i, order, false);
                }
            });
            // In return mode the four action buttons get no listeners and are hidden.
            if (!returnMode) {
                holder.bugAgainBtn.setOnClickListener(v -> {
                    int index = (int) holder.orderNumV.getTag();
                    OrderList order = ordersByNum.get(holder.orderNumV.getText().toString());

                    onOrderClicked(index, order, true);
                });
                holder.payBtn.setOnClickListener(v -> {
                    int index = (int) holder.orderNumV.getTag();

                    OrderList order = ordersByNum.get(holder.orderNumV.getText().toString());
                    Map<String, String> map = new HashMap<>();
                    map.put("ordersNum", order.getOrders_num());
                    map.put("price", order.getAccount_notpaid());
                    map.put("orderid", order.getOrders_id());
                    map.put("client_id", order.getClient_id());
                    clickCallback.adapterViewClicked(index, v, map);
                });
                holder.btnPayRecord.setTag("record");
                holder.btnPayRecord.setOnClickListener(v -> {
                    int index = (int) holder.orderNumV.getTag();
                    OrderList order = ordersByNum.get(holder.orderNumV.getText().toString());
                    Map<String, String> map = buildParams(order);

                    clickCallback.adapterViewClicked(index, v, map);
                });
                h.btnShareOrder.setOnClickListener(v -> {
                    int index = (int) holder.orderNumV.getTag();
                    OrderList order = ordersByNum.get(holder.orderNumV.getText().toString());
                    Map<String, String> map = new HashMap<>();
                    map.put("ordersNum", order.getOrders_num());
                    map.put("client_name", order.getClient_name());
                    map.put("orderid", order.getOrders_id());
                    map.put("action", "share_order");
                    clickCallback.adapterViewClicked(index, v, map);
                });
            } else {
                holder.bugAgainBtn.setVisibility(View.GONE);
                holder.payBtn.setVisibility(View.GONE);
                holder.btnPayRecord.setVisibility(View.GONE);
                holder.btnShareOrder.setVisibility(View.GONE);
            }
            view.setTag(holder);
        } else {
            h = (Holder) view.getTag();
        }
        // Button visibility is recomputed on every bind because a reused row may still show
        // another order's buttons.
        if (settleMode) {
            h.bugAgainBtn.setVisibility(View.GONE);
            h.payBtn.setVisibility(View.GONE);
            h.btnPayRecord.setVisibility(View.GONE);
            h.btnShareOrder.setVisibility(View.GONE);
        } else {
            // 是否有再次购买按钮
            if (AppConfig.appContext.getString(R.string.daihejia_ale).equals(o.getStatus())) {
                h.bugAgainBtn.setVisibility(View.GONE);
            } else {
                // Buy-again appears only when the session permissions include reOrderButton under
                // OrderManager and the status differs from the R.string.daihejia_ale text.
                if (!PermissionUtils.hasPermission(SessionState.getAllPermissions(), "reOrderButton", "OrderManager")) {
                    h.bugAgainBtn.setVisibility(View.GONE);
                } else {
                    h.bugAgainBtn.setVisibility(View.VISIBLE);
                }
            }
            // Hidden for the escaped cancel-status literal or when the unpaid amount converts to
            // 0; otherwise shown only for the two listed pay status literals.
            if ("\u5df2\u53d6\u6d88".equals(o.getStatus())
                    || NumberFormatUtils.toDouble(o.getAccount_notpaid()).doubleValue() == 0.0) {
                h.payBtn.setVisibility(View.GONE);
            } else {
                if ("\u5f85\u6536\u6b3e".equals(o.getPay_status())
                        || "\u90e8\u5206\u6536\u6b3e".equals(o.getPay_status())) {
                    h.payBtn.setVisibility(View.VISIBLE);
                } else {
                    h.payBtn.setVisibility(View.GONE);
                }
            }
            // Uses the same cancel-status check, hides for one pay status literal, and shows only
            // for two others.
            if ("\u5df2\u53d6\u6d88".equals(o.getStatus())
                    || "\u5df2\u6536\u6b3e".equals(o.getPay_status())) {
                h.btnPayRecord.setVisibility(View.GONE);
            } else {
                if ("\u5f85\u786e\u8ba4".equals(o.getPay_status())
                        || "\u90e8\u5206\u786e\u8ba4".equals(o.getPay_status())) {
                    h.btnPayRecord.setVisibility(View.VISIBLE);
                } else {
                    h.btnPayRecord.setVisibility(View.GONE);
                }
            }
            if ("\u5df2\u53d6\u6d88".equals(o.getStatus())) {
                h.btnShareOrder.setVisibility(View.GONE);
            } else {
                h.btnShareOrder.setVisibility(View.VISIBLE);
            }
        }
        // Return mode overrides the choices above and hides all four buttons.
        if (returnMode) {
            h.bugAgainBtn.setVisibility(View.GONE);
            h.payBtn.setVisibility(View.GONE);
            h.btnPayRecord.setVisibility(View.GONE);
            h.btnShareOrder.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(o.getOrders_type()) && AppConfig.appContext.getString(R.string.tepijia_rfb).equals(o.getOrders_type())) {
            h.tagImgV.setVisibility(View.VISIBLE);
        } else {
            h.tagImgV.setVisibility(View.GONE);
        }
        // Return rows show returns_num, which matches indexOrders keying return rows by
        // returns_num.
        h.orderNumV.setText(returnMode ? o.getReturns_num() : o.getOrders_num());
        h.orderNumV.setTag(i);// position is read back by the click listeners
        if (StringUtils.isEmpty(o.getStatus())) {
            h.status.setText(AppConfig.appContext.getString(R.string.yiquxiao_gqz));
        } else {
            h.status.setText(o.getStatus());
        }
        boolean showCustom = "1".equals(showCustomLayout);
        // The client block is hidden only in settle mode when showCustomLayout is not "1".
        h.orderLvCustomLayout.setVisibility(settleMode && !showCustom ? View.GONE : View.VISIBLE);
        if (h.orderLvCustomLayout.getVisibility() == View.VISIBLE) {
            String clientNum = StringUtils.isEmpty(o.getClient_num()) ? "" : o.getClient_num();
            String clientName = StringUtils.isEmpty(o.getClient_name()) ? "" : o.getClient_name();
            // Example: in settle mode with showCustom, client number "C01" and name "Shop A" give
            // "C01-Shop A", and an empty name gives "C01". In every other case only the name is
            // shown.
            String clientNumName = settleMode && showCustom ? clientNum + (!StringUtils.isEmpty(clientNum) && !StringUtils.isEmpty(clientName) ? "-" : "") + clientName : clientName;
            h.name.setText(clientNumName);
        }
        // Joins resource strings with the goods count (the detail count for returns), an order or
        // return label and the discount total.
        String str = AppConfig.appContext.getString(R.string.gong_djc) + (returnMode ? o.getReturns_details_count() : o.getGoods_count()) + AppConfig.appContext.getString(R.string.zhongshangpin_yvv) + (returnMode ? AppConfig.appContext.getString(R.string.tuidan_ub2) : AppConfig.appContext.getString(R.string.dingdan_tfm)) + AppConfig.appContext.getString(R.string.jine_sxc) + o.getDiscount_total();
        String pay = "";
        if (settleMode) {
            if (!StringUtils.isEmpty(o.getSettle_status()))
                pay = "（" + o.getSettle_status() + "）";
        } else {
            if (!StringUtils.isEmpty(o.getPay_status()))
                pay = "（" + o.getPay_status() + "）";
        }
        // With flag "F" the text is rebuilt using the settlement label and settle_total in place
        // of the discount total; the status suffix is appended afterwards either way.
        boolean settle = (boolean) "F".equals(flag);
        if (settle) {
            str = AppConfig.appContext.getString(R.string.gong_djc) + (returnMode ? o.getReturns_details_count() : o.getGoods_count()) + AppConfig.appContext.getString(R.string.zhongshangpin_yvv) + (returnMode ? AppConfig.appContext.getString(R.string.tuidan_ub2) : AppConfig.appContext.getString(R.string.jiesuan_tfm)) + AppConfig.appContext.getString(R.string.jine_sxc) + o.getSettle_total();

        }
        str += pay;
        h.count.setText(str);
        h.time.setText(o.getCreate_date());
        final Holder selectHolder = h;
        // The checkbox shows only while a SelectionListener is set, and its icon is redrawn from
        // selectedIds on every bind.
        if (listener != null) {
            h.ivSelect.setVisibility(View.VISIBLE);
            h.ivSelect.setImageResource(isSelected(o) ? R.drawable.box_blue_selected : R.drawable.box_default);
            // This listener is replaced on every bind, so capturing i and o here stays correct,
            // unlike with the row listeners.
            h.ivSelect.setOnClickListener(v -> {
                if (listener == null || selectedIds == null) return;

                if (isSelected(o)) {
                    selectedIds.remove(o.getOrders_id());
                } else {
                    selectedIds.add(o.getOrders_id());
                }
                selectHolder.ivSelect.setImageResource(isSelected(o) ? R.drawable.box_blue_selected : R.drawable.box_default);

                // Passes the clicked position and the total row count, not the number of selected
                // ids.
                listener.onSelectionChanged(i, getCount());
            });
        } else {
            h.ivSelect.setVisibility(View.GONE);
            h.ivSelect.setOnClickListener(null);
        }
        return view;
    }

    /**
     * Public so callers can index again after changing the list; keys are added or replaced but
     * never removed.
     */
    public void indexOrders() {
        for (OrderList o : orderList) {
            if (returnMode || StringUtils.isEmpty(o.getOrders_num())) {
                ordersByNum.put(o.getReturns_num(), o);
            } else {
                ordersByNum.put(o.getOrders_num(), o);
            }
        }
    }

    /**
     * Replaces the selection with the given ids (null means none) and sets the listener; a null
     * listener hides the checkboxes from the next bind on.
     */
    public void setSelection(List<String> selection, SelectionListener l) {
        this.listener = l;
        selectedIds.clear();
        if (selection != null) selectedIds.addAll(selection);
    }

    /**
     * Sets the listener and clears any existing selection.
     */
    public void setListener(SelectionListener l) {
        setSelection(null, l);
    }

    /**
     * ButterKnife.bind fills these fields from the row view, and
     * MOrderListAdapter$Holder_ViewBinding assigns and clears them by name.
     */
    class Holder {
        @BindView(R.id.order_lv_tag)
        ImageView tagImgV;
        @BindView(R.id.ivSelect)
        ImageView ivSelect;
        @BindView(R.id.order_lv_order)
        TextView orderNumV;
        @BindView(R.id.order_lv_status)
        TextView status;
        @BindView(R.id.order_lv_count)
        TextView count;
        @BindView(R.id.order_lv_time)
        TextView time;
        @BindView(R.id.order_lv_name)
        TextView name;
        @BindView(R.id.order_lv_custom_layout)
        View orderLvCustomLayout;
        @BindView(R.id.buy_again)
        Button bugAgainBtn;
        @BindView(R.id.btn_pay)
        Button payBtn;
        @BindView(R.id.btn_pay_record)
        Button btnPayRecord;
        @BindView(R.id.btn_share_order)
        Button btnShareOrder;

        public Holder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
