/*
 * Reuses the ordering side's return detail page for managers. It copies the id extra into orderid
 * before the parent's onCreate reads it.
 */
package rs.dhb.manager.order.activity;

import android.os.Bundle;

import com.rs.dhb.returngoods.activity.ReturnGoodsActivity;

/**
 * 退货单详情（管理端）：与订货端相同的退货单详情页，退货单 id 由 extra "id" 给出
 */
public class MReturnOrderDetailActivity extends ReturnGoodsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("orderid", getIntent().getStringExtra("id"));
        super.onCreate(savedInstanceState);
    }
}
