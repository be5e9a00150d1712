/*
 * Screen for multi-option pricing of one goods item, driven by MOptionsPriceAddPresenter. The
 * activity forwards taps to the presenter and redraws whatever the presenter hands back through
 * the MOptionsPriceView methods. The presenter is built from the "goods_id", "is_edit" and
 * "unit_data" extras, and loadDefaultData then fills the two option labels through showDefault and
 * the combination list through showOptions. Row taps and long presses go to the listener the
 * presenter supplied with the list. Price-setting results return through onActivityResult to
 * setOptionPrice, and showSuccess closes the page with RESULT_OK after a successful save.
 */
package rs.dhb.manager.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.web.js.AdapterClickListener;
import com.zenvidex.dhbplugin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rs.dhb.manager.goods.model.MMultiPriceResult;
import rs.dhb.manager.goods.model.MUnitSetResult;
import rs.dhb.manager.goods.present.MOptionsPriceAddPresenter;
import rs.dhb.manager.goods.view.MOptionsPriceView;

/**
 * 商品多规格设价：两个规格（点击选择规格值）、规格组合列表（点击设价，长按删除）、批量设价、保存。
 * extras："goods_id"、"goods_name"、"goods_num"、"is_edit"、"unit_data"
 */
public class MOptionsPriceAddActivity extends DHBActivity implements MOptionsPriceView {

    private MOptionsPriceAddPresenter presenter;
    private TextView multi1V;
    private TextView multi2V;
    private ListView optionsLv;
    /**
     * Combination rows. showOptions replaces them, and notifyOptions redraws them without
     * replacing the list.
     */
    private final List<MMultiPriceResult.MOptionsList> options = new ArrayList<>();
    private ArrayAdapter<MMultiPriceResult.MOptionsList> adapter;
    /**
     * Listener supplied by the presenter together with the list. It stays null until the first
     * showOptions, and row taps are ignored until then.
     */
    private AdapterClickListener optionsCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_options_price_add);
        multi1V = findViewById(R.id.tvOptionsMulti1);
        multi2V = findViewById(R.id.tvOptionsMulti2);
        optionsLv = findViewById(R.id.lvOptionsCombos);
        adapter = new ArrayAdapter<MMultiPriceResult.MOptionsList>(this, android.R.layout.simple_list_item_2, android.R.id.text1, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                MMultiPriceResult.MOptionsList item = options.get(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.getOptions_name());
                ((TextView) view.findViewById(android.R.id.text2)).setText(item.getOptions_goods_num() + ("T".equals(item.getIs_set_type_price()) ? "  已设价" : "  未设价"));
                return view;
            }
        };
        optionsLv.setAdapter(adapter);
        optionsLv.setOnItemClickListener((parent, view, position, id) -> {
            // A tap passes the whole combination object as data.
            if (optionsCallback != null) optionsCallback.adapterViewClicked(position, view, options.get(position));
        });
        optionsLv.setOnItemLongClickListener((parent, view, position, id) -> {
            // A long press passes only the combination's options_id, whereas a tap passes the
            // whole object. Returning true stops a normal click from also firing after the long
            // press.
            if (optionsCallback != null) optionsCallback.adapterViewClicked(position, view, options.get(position).getOptions_id());
            return true;
        });

        // loadDefaultData runs last, after the views, the adapter and the listeners it relies on
        // are set up.
        presenter = new MOptionsPriceAddPresenter(this, getIntent().getStringExtra("goods_id"),
                getIntent().getBooleanExtra("is_edit", false),
                (MUnitSetResult.DataBean) getIntent().getSerializableExtra("unit_data"));
        // The presenter receives 100 for the first option label and 200 for the second.
        multi1V.setOnClickListener(v -> presenter.jump2OptionsSet(100));
        multi2V.setOnClickListener(v -> presenter.jump2OptionsSet(200));
        findViewById(R.id.btnOptionsBatchPrice).setOnClickListener(v -> presenter.jump2OptionsPriceSet());
        findViewById(R.id.btnOptionsSave).setOnClickListener(v -> presenter.saveMultiOptions());
        findViewById(R.id.ivOptionsBack).setOnClickListener(v -> finish());
        presenter.loadDefaultData(getIntent().getStringExtra("goods_name"), getIntent().getStringExtra("goods_num"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored for both request codes.
        if (resultCode != RESULT_OK) return;
        // Result 300 passes its "options_id" extra to setOptionPrice. Result 400 passes null and
        // doesn't need data.
        if (requestCode == 300 && data != null) {
            presenter.setOptionPrice(data.getStringExtra("options_id"));
        } else if (requestCode == 400) {
            presenter.setOptionPrice(null);
        }
    }

    @Override
    public void showDefault(List<MMultiPriceResult.MMultiList> multiList) {
        // The first two entries fill the labels, a missing entry shows the "please choose" text,
        // and further entries are ignored.
        showMulti1(multiList != null && multiList.size() > 0 ? multiList.get(0).getMulti_name() : null);
        showMulti2(multiList != null && multiList.size() > 1 ? multiList.get(1).getMulti_name() : null);
    }

    @Override
    public void showOptions(List<MMultiPriceResult.MOptionsList> optionsList, AdapterClickListener callback) {
        optionsCallback = callback;
        // The list is replaced as a whole. A null list leaves it empty.
        options.clear();
        if (optionsList != null) options.addAll(optionsList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMulti1(String multiName) {
        // Null shows the "please choose" prompt instead of a name.
        multi1V.setText(multiName == null ? "规格1：请选择" : "规格1：" + multiName);
    }

    @Override
    public void showMulti2(String multiName) {
        multi2V.setText(multiName == null ? "规格2：请选择" : "规格2：" + multiName);
    }

    @Override
    public void notifyOptions() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSuccess(boolean success) {
        // The toast appears either way. Only success closes the page with RESULT_OK; after a
        // failure the page stays open and save can be pressed again.
        ToastUtil.show(this, success ? "保存成功" : "保存失败");
        if (success) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
