/*
 * ListView adapter for the goods of an order. getView reuses rows and passes the filling to
 * OrderGoodsRows.bind, which MOrderGoodsAdapter2 also calls, so both lists share the name, price,
 * quantity and remark layout. The price is hidden only when wholePriceStatus equals "F"; null or
 * any other value shows it.
 */
package rs.dhb.manager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.order.model.OrderDetailResult.OrderList;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.util.List;

import rs.dhb.manager.order.activity.MOrderGoodsFragment;

/**
 * 订单商品列表：商品名（含规格）、单价/单位、数量、备注。wholePriceStatus 为 "F" 时不显示单价
 */
public class MOrderGoodsAdapter extends BaseAdapter {

    private final List<OrderList> list;
    private final String wholePriceStatus;

    public MOrderGoodsAdapter(List<OrderList> list, MOrderGoodsFragment fragment, String wholePriceStatus) {
        this.list = list;
        this.wholePriceStatus = wholePriceStatus;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a row.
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
            // A row is inflated only when there is no recycled one. bind then sets all four
            // fields, so a recycled row shows no old data.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_m_order_goods, parent, false);
        }
        OrderList item = list.get(position);
        // Comparing from the "F" literal works for null, so a null status shows the price.
        OrderGoodsRows.bind(convertView, item, !"F".equals(wholePriceStatus));
        return convertView;
    }

    /**
     * 一行商品的显示，两个订单商品适配器共用
     */
    static class OrderGoodsRows {

        static void bind(View row, OrderList item, boolean showPrice) {
            ((TextView) row.findViewById(R.id.tvOrderGoodsName)).setText(goodsName(item));
            TextView priceV = row.findViewById(R.id.tvOrderGoodsPrice);
            priceV.setVisibility(showPrice ? View.VISIBLE : View.GONE);
            // The text is set even while hidden: price 12.5 with unit box gives "12.5/box".
            priceV.setText(item.getOrders_price() + "/" + item.getOrders_units());
            ((TextView) row.findViewById(R.id.tvOrderGoodsNum)).setText("X " + item.getOrders_number() + item.getOrders_units());
            // The remark view is hidden for an empty remark, and its text is still set.
            TextView remarkV = row.findViewById(R.id.tvOrderGoodsRemark);
            remarkV.setVisibility(StringUtils.isEmpty(item.getRemark()) ? View.GONE : View.VISIBLE);
            remarkV.setText(item.getRemark());
        }

        /** 商品名后接规格，如 “T恤（红，XL）” */
        static String goodsName(OrderList item) {
            // An empty goods name starts the builder from ""; getGoods() has to return non-null
            // here.
            StringBuilder sb = new StringBuilder(StringUtils.isEmpty(item.getGoods().getGoods_name()) ? "" : item.getGoods().getGoods_name());
            // Option names follow in order inside full-width brackets, separated by full-width
            // commas: T-shirt with options red and XL gives "T-shirt（red，XL）". With no options
            // only the name is shown.
            if (item.getGoods().getMulti_data() != null && !item.getGoods().getMulti_data().isEmpty()) {
                sb.append("（");
                for (int i = 0; i < item.getGoods().getMulti_data().size(); i++) {
                    if (i > 0) sb.append("，");
                    sb.append(item.getGoods().getMulti_data().get(i).getOptions_name());
                }
                sb.append("）");
            }
            return sb.toString();
        }
    }
}
