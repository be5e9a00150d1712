/*
 * Shows a plain page titled for option price setting. It reads no intent extras and sets no
 * result, so a caller waiting for a result receives RESULT_CANCELED when it closes.
 */
package rs.dhb.manager.goods.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 规格组合的价格设置（占位页）。调用方传的 extras 这里不读取："goods_id"、"goods_name"、"options_id" 或 "option_ids"、"option_name"、"option_num"、"unit_data"、"is_edit"
 */
public class MOptionPriceSetActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        ((TextView) findViewById(R.id.tv_title)).setText("规格设价");
    }
}
