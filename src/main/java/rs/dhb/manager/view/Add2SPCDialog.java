/*
 * The constructor flattens every option list of second_option into one list and binds each entry
 * to a row. Each row's quantity box writes straight back into its NOptions, so the typed numbers
 * live in the model and not in the views. addToCart later reads those numbers to rebuild this
 * goods's cart entry. Callers must call setAnchorView before show, because show does nothing
 * without an anchor.
 */
package rs.dhb.manager.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.goods.model.GoodsOrder;
import com.rs.dhb.goods.model.NOptions;
import com.rs.dhb.goods.model.NOptionsResult;
import com.rs.dhb.web.js.ResultCallback;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rs.dhb.manager.home.activity.MHomeActivity;
import rs.dhb.manager.placeod.model.MCartOfflineGoodsModel;
import rs.dhb.manager.placeod.model.MCartOfflineOptionsModel;

/**
 * 代客下单（线下）多规格加购弹窗：列出商品的各规格并填写数量，确定后把数量大于 0 的规格
 * 写入 MHomeActivity.cartGoodsMap（基本单位、订货价），再回调 callback 刷新列表的“已加入”状态。
 */
public class Add2SPCDialog extends PopupWindow {

    private final NOptionsResult.NOptionsData data;
    private final ResultCallback callback;
    /**
     * This list is shared by the adapter and addToCart. Options from all second_option lists
     * appear here in the map's iteration order, and it stays empty when second_option is null.
     */
    private final List<NOptions> options = new ArrayList<>();
    private View anchorView;

    public Add2SPCDialog(NOptionsResult.NOptionsData data, ResultCallback callback, Context context, int themeResId) {
        // The popup is full width, wraps its height and is focusable, so the quantity boxes can
        // take keyboard input.
        super(LayoutInflater.from(context).inflate(R.layout.dialog_m_add2spc, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.data = data;
        this.callback = callback;
        setBackgroundDrawable(new ColorDrawable(0));
        if (data.getSecond_option() != null) {
            for (List<NOptions> list : data.getSecond_option().values()) {
                options.addAll(list);
            }
        }
        View root = getContentView();
        GoodsOrder goods = data.getGoods_order();
        ((TextView) root.findViewById(R.id.tvAddGoodsName)).setText(goods == null ? "" : goods.getGoods_name());
        ListView listView = root.findViewById(R.id.lvAddOptions);
        listView.setAdapter(new ArrayAdapter<NOptions>(context, R.layout.item_m_add2spc_option, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_m_add2spc_option, parent, false);
                }
                NOptions option = options.get(position);
                ((TextView) convertView.findViewById(R.id.tvOptionName)).setText(option.getOptions_name());
                ((TextView) convertView.findViewById(R.id.tvOptionPrice)).setText(option.getWhole_price());
                EditText numV = convertView.findViewById(R.id.etOptionNum);
                // A recycled row still carries the watcher of the option it showed before.
                // Removing that watcher first stops the setText below from writing this option's
                // number into the other option.
                Object old = numV.getTag();
                if (old instanceof TextWatcher) numV.removeTextChangedListener((TextWatcher) old);
                numV.setText(option.getNumber());
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every edit, including clearing the box, goes straight into the option,
                        // and that value is what addToCart reads.
                        option.setNumber(s.toString());
                    }
                };
                numV.addTextChangedListener(watcher);
                // The watcher is kept in the tag so the next bind of this row can find and remove
                // it.
                numV.setTag(watcher);
                return convertView;
            }
        });
        // The cart is written before the popup closes and before the callback runs, so whatever
        // the callback refreshes sees the new cart. The callback still fires when goods_order is
        // null and nothing was written.
        root.findViewById(R.id.btnAddConfirm).setOnClickListener(v -> {
            addToCart();
            dismiss();
            if (callback != null) callback.callBack(0, null);
        });
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void show() {
        if (anchorView != null) {
            // The popup is placed at the bottom of the anchor's root view, not next to the anchor
            // itself.
            showAtLocation(anchorView.getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }

    private void addToCart() {
        GoodsOrder goods = data.getGoods_order();
        if (goods == null) return;
        Map<String, MCartOfflineGoodsModel> cart = MHomeActivity.cartGoodsMap;
        MCartOfflineGoodsModel cartGoods = cart.get(goods.getGoods_id());
        if (cartGoods == null) {
            cartGoods = new MCartOfflineGoodsModel();
            cartGoods.goods_id = goods.getGoods_id();
            cartGoods.base2middle_unit_rate = goods.getBase2middle_unit_rate();
            cartGoods.conversion_number = goods.getConversion_number();
        }
        // Clearing first makes the popup's quantities replace the goods's earlier lines rather
        // than add to them, so an option changed to 0 drops out of the cart.
        cartGoods.optionsList.clear();
        for (NOptions option : options) {
            // For example, quantities "2" and "0" on two options leave one line, with
            // options_count "2" and chosen_price parsed from that option's whole_price.
            if (NumberFormatUtils.toDouble(option.getNumber()) <= 0) continue;
            MCartOfflineOptionsModel model = new MCartOfflineOptionsModel();
            model.price_id = option.getPrice_id();
            model.options_count = option.getNumber();
            model.units = "base_units";
            model.chosen_price = NumberFormatUtils.toDouble(option.getWhole_price());
            cartGoods.optionsList.add(model);
        }
        // When no positive quantity is left, the goods is removed from cartGoodsMap instead of
        // being kept with an empty list.
        if (cartGoods.optionsList.isEmpty()) {
            cart.remove(goods.getGoods_id());
        } else {
            cart.put(goods.getGoods_id(), cartGoods);
        }
    }
}
