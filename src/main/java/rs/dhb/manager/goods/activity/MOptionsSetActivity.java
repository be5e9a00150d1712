/*
 * A placeholder screen that only shows a plain title layout with a fixed title. It reads nothing
 * from its intent and sets no result.
 */
package rs.dhb.manager.goods.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 选择商品的规格值（占位页）。调用方传的 extras 这里不读取："goods_id"、"options_id"（已选规格值 id 列表）、"cant_selected_multi_id"、"selected_multi_id"
 */
public class MOptionsSetActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a TextView with id tv_title.
        setContentView(R.layout.activity_plain_title);
        ((TextView) findViewById(R.id.tv_title)).setText("规格设置");
    }
}
