/*
 * RecyclerView adapter listing the goods of the current outbound shipment; each row's editable
 * quantity writes back into the bound ShipGoodsBean's number. Each Holder keeps the watcher of its
 * last binding so that a rebind can detach it before showing another item. The pending-quantity
 * label also reads number, so after an edit a rebind shows the edited value in both places.
 */
package rs.dhb.manager.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rs.dhb.R;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.util.List;

import rs.dhb.manager.order.model.MOutStoreCartResult;

/**
 * 本次出库的商品：商品名、规格、待出库数量和可改的本次出库数量（写回 number）；isKit 为 true 时商品名前标注“套件”
 */
public class MOutStockCartAdapter extends RecyclerView.Adapter<MOutStockCartAdapter.Holder> {

    private final Context context;
    private final List<MOutStoreCartResult.DataBean.ShipGoodsBean> list;
    private final boolean isKit;

    public MOutStockCartAdapter(Context context, List<MOutStoreCartResult.DataBean.ShipGoodsBean> list, boolean isKit) {
        this.context = context;
        this.list = list;
        this.isKit = isKit;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_m_out_stock_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MOutStoreCartResult.DataBean.ShipGoodsBean item = list.get(position);
        // In kit mode every row gets the marker in front; a null or empty name leaves only the
        // marker.
        holder.name.setText((isKit ? "【套件】" : "") + (StringUtils.isEmpty(item.getGoods_name()) ? "" : item.getGoods_name()));
        // The options line is hidden when empty, and its text is still set.
        holder.options.setVisibility(StringUtils.isEmpty(item.getOptions_name()) ? View.GONE : View.VISIBLE);
        holder.options.setText(item.getOptions_name());
        // Number "3" with units "box" gives "X 3box"; empty units are left out.
        holder.number.setText("X " + item.getNumber() + (StringUtils.isEmpty(item.getUnits()) ? "" : item.getUnits()));
        // The previous item's watcher is detached before setText. Otherwise setting this item's
        // number would also write it into the item bound before.
        if (holder.watcher != null) holder.outNumber.removeTextChangedListener(holder.watcher);
        holder.outNumber.setText(item.getNumber());
        // A new watcher holds on to this position's item, so typing updates that item directly.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored as typed text, including empty text.
                item.setNumber(s.toString());
            }
        };
        holder.outNumber.addTextChangedListener(holder.watcher);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView options;
        final TextView number;
        final EditText outNumber;
        /**
         * Watcher of the current binding; null until the first bind.
         */
        TextWatcher watcher;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvOutGoodsName);
            options = itemView.findViewById(R.id.tvOutGoodsOptions);
            number = itemView.findViewById(R.id.tvOutGoodsNum);
            outNumber = itemView.findViewById(R.id.etOutGoodsNum);
        }
    }
}
