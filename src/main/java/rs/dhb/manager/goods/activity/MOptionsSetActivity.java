package rs.dhb.manager.goods.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 选择商品的规格值。extras："goods_id"、"options_id"（已选规格值 id 列表）、"cant_selected_multi_id"、"selected_multi_id"
 */
public class MOptionsSetActivity extends DHBActivity {

    private String goodsId;
    private java.io.Serializable optionIds;
    private String cantSelectedMultiId;
    private String selectedMultiId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_options_set);
        goodsId = getIntent().getStringExtra("goods_id");
        optionIds = getIntent().getSerializableExtra("options_id");
        cantSelectedMultiId = getIntent().getStringExtra("cant_selected_multi_id");
        selectedMultiId = getIntent().getStringExtra("selected_multi_id");
        ((TextView) findViewById(R.id.tvPlainTitle)).setText("规格设置");
    }
}
