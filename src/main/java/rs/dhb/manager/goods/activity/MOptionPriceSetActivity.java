package rs.dhb.manager.goods.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 规格组合的价格设置。extras："goods_id"、"goods_name"、"options_id" 或 "option_ids"、"option_name"、"option_num"、"unit_data"、"is_edit"
 */
public class MOptionPriceSetActivity extends DHBActivity {

    private String goodsId;
    private String goodsName;
    private String optionsId;
    private String optionIds;
    private String optionName;
    private String optionNum;
    private java.io.Serializable unitData;
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_option_price_set);
        goodsId = getIntent().getStringExtra("goods_id");
        goodsName = getIntent().getStringExtra("goods_name");
        optionsId = getIntent().getStringExtra("options_id");
        optionIds = getIntent().getStringExtra("option_ids");
        optionName = getIntent().getStringExtra("option_name");
        optionNum = getIntent().getStringExtra("option_num");
        unitData = getIntent().getSerializableExtra("unit_data");
        isEdit = getIntent().getBooleanExtra("is_edit", false);
        ((TextView) findViewById(R.id.tvPlainTitle)).setText("规格设价");
    }
}
