/*
 * Binds an order's shipments to a list view. When the order still has unshipped goods, position 0
 * is an extra header row for them and shipment i sits at position i+1; otherwise shipment i sits
 * at position i. getCount, getItem and getItemViewType all ask hasUnshipped on each call, so they
 * agree as long as the goods list does not change between calls. Shipment rows show buttons by
 * status and by two flags that are read inside getView, so a flag changed through a setter only
 * shows on the next bind. Every tap goes to the AdapterClickListener with an action code and a
 * payload.
 */
package rs.dhb.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.order.model.OrderDetailResult;
import com.rs.dhb.web.js.AdapterClickListener;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单的出库单列表。有未出库商品时首行显示其数量和“去出库”（动作 0，数据为未出库商品），
 * 其后每张出库单一行：点击行查看明细（200），按钮取消出库（100）、取消发货（101）、确认收货（301）、
 * 查看附件（400）；取消类动作的数据为 ships_id，其余为出库单本身。
 */
public class MOutStoreAdapter extends BaseAdapter {

    /**
     * Each row's status is compared with these texts by equals. A status that matches neither
     * hides the cancel-shipping, cancel-send and confirm-receipt buttons.
     */
    private static final String STATUS_TO_SHIP = "待发货";
    private static final String STATUS_SHIPPED = "已发货";

    private final Context context;
    private final OrderDetailResult.OrderShips orderShips;
    private final AdapterClickListener listener;
    private final int type;
    private final boolean issConfigEnabled;
    /**
     * Filled once in the constructor as a new list of the same entries, so a shipment list swapped
     * into orderShips later is not seen here.
     */
    private final List<OrderDetailResult.OrderShipsList> ships = new ArrayList<>();
    private boolean hasShipsAttachment;
    private boolean canCancelShips;

    public MOutStoreAdapter(Context context, OrderDetailResult.OrderShips orderShips, AdapterClickListener listener, int type, boolean issConfigEnabled) {
        this.context = context;
        this.orderShips = orderShips;
        this.listener = listener;
        this.type = type;
        this.issConfigEnabled = issConfigEnabled;
        // A null shipment list leaves this empty, so the count is just the header row, or 0.
        if (orderShips.getShipslist() != null) ships.addAll(orderShips.getShipslist());
    }

    public void setHasShipsAttachment(boolean hasShipsAttachment) {
        this.hasShipsAttachment = hasShipsAttachment;
    }

    public void setCanCancelShips(boolean canCancelShips) {
        this.canCancelShips = canCancelShips;
    }

    /**
     * The header row exists only for a non-null, non-empty goods list. It is checked on each call
     * rather than cached, so it follows the current goods list.
     */
    private boolean hasUnshipped() {
        return orderShips.getGoodslist() != null && !orderShips.getGoodslist().isEmpty();
    }

    @Override
    public int getCount() {
        // Example: 3 shipments plus unshipped goods give 4 rows; the same shipments with an empty
        // goods list give 3.
        return ships.size() + (hasUnshipped() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Example: with a header row, position 2 returns ships[1]. The header position returns the
        // goods list, not an OrderShipsList, which is why getView checks the view type before it
        // casts.
        return hasUnshipped() ? (position == 0 ? orderShips.getGoodslist() : ships.get(position - 1)) : ships.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, the header and the shipment row, so recycling never hands a header view to
        // a shipment position or the other way round.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return hasUnshipped() && position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_m_out_store_unshipped, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tvUnshippedCount)).setText(context.getString(R.string.gong_djc) + orderShips.getGoodscount() + context.getString(R.string.zhongshangpin_sx3));
            // A row tap sends action 0 with the goods list, while the button sends action 0 with a
            // null payload, so the listener tells them apart by view or payload.
            convertView.setOnClickListener(v -> listener.adapterViewClicked(0, v, orderShips.getGoodslist()));
            convertView.findViewById(R.id.btnGotoOutStore).setOnClickListener(v -> listener.adapterViewClicked(0, v, null));
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_m_out_store, parent, false);
        }
        // Type-1 positions always map to an OrderShipsList through getItem, so this cast matches
        // the header check above.
        OrderDetailResult.OrderShipsList item = (OrderDetailResult.OrderShipsList) getItem(position);
        ((TextView) convertView.findViewById(R.id.tvShipsNum)).setText(item.getShips_num());
        ((TextView) convertView.findViewById(R.id.tvShipsStatus)).setText(item.getStatus());
        ((TextView) convertView.findViewById(R.id.tvShipsDate)).setText(item.getShips_date());
        ((TextView) convertView.findViewById(R.id.tvShipsGoodsCount)).setText(context.getString(R.string.gong_djc) + item.getGoods_count() + context.getString(R.string.zhongshangpin_sx3));
        TextView logisticsV = convertView.findViewById(R.id.tvShipsLogistics);
        // With no logistics name the line is blank even if an express number exists. With a name
        // but no number it shows the name followed by a space.
        logisticsV.setText(StringUtils.isEmpty(item.getLogistics_name()) ? "" : item.getLogistics_name() + " " + (StringUtils.isEmpty(item.getExpress_num()) ? "" : item.getExpress_num()));
        // Listeners are set again on every bind, so a recycled view calls back with the item it
        // now shows, not an earlier one.
        convertView.setOnClickListener(v -> listener.adapterViewClicked(200, v, item));

        View cancelShipsV = convertView.findViewById(R.id.btnCancelShips);
        // Cancelling a shipment needs both the to-ship status and canCancelShips.
        cancelShipsV.setVisibility(STATUS_TO_SHIP.equals(item.getStatus()) && canCancelShips ? View.VISIBLE : View.GONE);
        cancelShipsV.setOnClickListener(v -> listener.adapterViewClicked(100, v, item.getShips_id()));

        View cancelSendV = convertView.findViewById(R.id.btnCancelSend);
        // Shipped rows show both cancel-send and confirm-receipt, and each is hidden otherwise.
        cancelSendV.setVisibility(STATUS_SHIPPED.equals(item.getStatus()) ? View.VISIBLE : View.GONE);
        cancelSendV.setOnClickListener(v -> listener.adapterViewClicked(101, v, item.getShips_id()));

        View receiptV = convertView.findViewById(R.id.btnConfirmReceipt);
        receiptV.setVisibility(STATUS_SHIPPED.equals(item.getStatus()) ? View.VISIBLE : View.GONE);
        receiptV.setOnClickListener(v -> listener.adapterViewClicked(301, v, item));

        TextView attachmentV = convertView.findViewById(R.id.btnShipsAttachment);
        // Either flag is enough to show the attachment button on every shipment row.
        attachmentV.setVisibility(issConfigEnabled || hasShipsAttachment ? View.VISIBLE : View.GONE);
        // The count is added in parentheses only when it is non-empty. For example, a count of "3"
        // gives the label followed by (3), and an empty count gives the bare label.
        attachmentV.setText("附件" + (StringUtils.isEmpty(item.getShips_attachment_count()) ? "" : "(" + item.getShips_attachment_count() + ")"));
        attachmentV.setOnClickListener(v -> listener.adapterViewClicked(400, v, item));
        return convertView;
    }
}
