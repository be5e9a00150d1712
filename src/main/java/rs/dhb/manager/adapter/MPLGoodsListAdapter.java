/*
 * Shows goods rows with a picture, name, price per unit and an in-cart marker. Taps on a row and
 * on its add button both go to the AdapterClickListener, each with the goods id as payload.
 * onAddClicked is protected, so a subclass can replace the add action; by default it sends action
 * 9000.
 */
package rs.dhb.manager.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rs.dhb.R;
import com.rs.dhb.web.js.AdapterClickListener;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.util.List;

import rs.dhb.manager.placeod.model.MPLGoodsListResult;

/**
 * 代客下单（线下）商品列表，多规格商品：点行查看详情（数据为 goods_id），点“加入”请求规格
 * （动作 9000、view 为 null、数据为 goods_id）。已在购物车中的商品显示“已加入”。
 */
public class MPLGoodsListAdapter extends BaseAdapter {

    protected final List<MPLGoodsListResult.MPLGoodsList> list;
    protected final Context context;
    protected final AdapterClickListener listener;

    public MPLGoodsListAdapter(List<MPLGoodsListResult.MPLGoodsList> list, Context context, AdapterClickListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_m_pl_goods, parent, false);
        }
        MPLGoodsListResult.MPLGoodsList item = list.get(position);
        SimpleDraweeView picV = convertView.findViewById(R.id.ivGoodsPic);
        // Each bind sets either the placeholder or the URL, so a recycled view never keeps the
        // previous row's picture.
        if (StringUtils.isEmpty(item.getGoods_picture())) {
            picV.setImageResource(R.drawable.invalid);
        } else {
            picV.setImageURI(Uri.parse(item.getGoods_picture()));
        }
        ((TextView) convertView.findViewById(R.id.tvGoodsName)).setText(item.getGoods_name());
        ((TextView) convertView.findViewById(R.id.tvGoodsPrice)).setText(StringUtils.isEmpty(item.getWhole_price()) ? "" : item.getWhole_price() + (StringUtils.isEmpty(item.getBase_units()) ? "" : "/" + item.getBase_units()));
        convertView.findViewById(R.id.tvInCart).setVisibility(item.isInCar() ? View.VISIBLE : View.GONE);
        // A row tap passes the row position in the action slot, where the add button passes 9000.
        convertView.setOnClickListener(v -> listener.adapterViewClicked(position, null, item.getGoods_id()));
        convertView.findViewById(R.id.btnAddGoods).setOnClickListener(v -> onAddClicked(v, item));
        return convertView;
    }

    protected void onAddClicked(View v, MPLGoodsListResult.MPLGoodsList item) {
        listener.adapterViewClicked(9000, null, item.getGoods_id());
    }
}
