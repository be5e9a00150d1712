/*
 * Requests a goods item's options and prices for a client under request code 404. On reply it
 * fills a text block and enables the add-to-cart button. Both views are created in code and added
 * to the title's parent, which must be a LinearLayout for the casts to hold. A click on the
 * enabled button opens Add2SPCDialog with the reply's data, anchored to the button.
 */
package rs.dhb.manager.placeod.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.goods.model.NOptions;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.dhb.manager.placeod.model.MOptionsResult;
import rs.dhb.manager.view.Add2SPCDialog;

/**
 * 代客下单（线下）的商品详情：按 extras "goodsItemId"、"client_id" 取商品的规格与价格
 * （OrderManager/goodsMultiOptions），显示商品名、往来单位（"client_name"）和各规格，“加入购物车”
 * 打开加购弹窗；带 "orders_id"（指定订单）时忽略可用状态
 */
public class MODGoodsDetailActivity extends DHBActivity implements NetworkCallback {

    private TextView infoV;
    private Button addV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        TextView titleV = findViewById(R.id.tv_title);
        titleV.setText("商品详情");
        infoV = new TextView(this);
        addV = new Button(this);
        addV.setText("加入购物车");
        // The button stays disabled until networkSuccess has data for the dialog, so a tap before
        // the reply opens nothing.
        addV.setEnabled(false);
        ((LinearLayout) titleV.getParent()).addView(infoV);
        ((LinearLayout) titleV.getParent()).addView(addV);
        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("goods_id", getIntent().getStringExtra("goodsItemId"));
        param.put("client_id", getIntent().getStringExtra("client_id"));
        Map<String, String> params = new HashMap<>();
        params.put("c", "OrderManager");
        params.put("a", "goodsMultiOptions");
        // Here val is built with JsonUtils.toJson from a map that holds only strings.
        params.put("val", JsonUtils.toJson(param));
        ZenviDexNet.doPostWithHandleError(this, C.BaseUrl, 404, params);
    }

    @Override
    public void networkSuccess(int reqCode, Object result) {
        MOptionsResult mor = (MOptionsResult) JsonUtils.fromJson(result.toString(), MOptionsResult.class);
        // A reply missing data or goods_order is dropped, and the button stays disabled.
        if (mor == null || mor.getData() == null || mor.getData().getGoods_order() == null) return;
        // The flag is set on the parsed object itself, the same one later handed to Add2SPCDialog.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("orders_id"))) {
            mor.getData().getGoods_order().setIgnore_available(true);
        }
        StringBuilder info = new StringBuilder(mor.getData().getGoods_order().getGoods_name());
        // The client name is read as a CharSequence; when the extra is absent, its line is
        // skipped.
        CharSequence clientName = getIntent().getCharSequenceExtra("client_name");
        if (clientName != null) info.append("\n").append(clientName);
        // Each option of each second_option group adds a line of name and price, and an empty name
        // leaves only the price. Example: option A at 10 and an unnamed option at 12 give the
        // lines "A  10" and "12".
        if (mor.getData().getSecond_option() != null) {
            for (List<NOptions> options : mor.getData().getSecond_option().values()) {
                for (NOptions option : options) {
                    info.append("\n").append(StringUtils.isEmpty(option.getOptions_name()) ? "" : option.getOptions_name() + "  ").append(option.getWhole_price());
                }
            }
        }
        infoV.setText(info);
        addV.setEnabled(true);
        addV.setOnClickListener(v -> {
            // mor is captured by the listener, so each click builds a new dialog from the same
            // reply.
            Add2SPCDialog dialog = new Add2SPCDialog(mor.getData(), null, this, R.style.Translucent_NoTitle);
            dialog.setAnchorView(addV);
            dialog.show();
        });
    }

    /**
     * On failure the text stays empty and the button stays disabled.
     */
    @Override
    public void networkFailure(int reqCode, Object result) {
    }
}
