/*
 * List adapter that fills each row's range text and price text from one price tier, adding the
 * unit name given at construction.
 */
package com.rs.dhb.goods.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rs.dhb.R;
import com.rs.dhb.goods.model.NOptionsResult;
import com.rs.dhb.utils.CommonUtil;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.util.List;

/**
 * 数量阶梯价：每行一档，如 "10-49个  ¥9.50"，最后一档没有上限时显示 "≥50个"。
 */
public class CommonNumberPriceAdapter extends BaseQuickAdapter<NOptionsResult.NumberPrice, BaseViewHolder> {
    private final String unitName;

    public CommonNumberPriceAdapter(int layoutResId, List<NOptionsResult.NumberPrice> data, String unitName) {
        super(layoutResId, data);
        // A null unit becomes empty text, so the range never ends with "null".
        this.unitName = unitName == null ? "" : unitName;
    }

    @Override
    protected void convert(BaseViewHolder helper, NOptionsResult.NumberPrice item) {
        // An empty end marks the open-ended top tier. Start 50 with an empty end gives "≥50";
        // start 10 with end 49 gives "10-49".
        String range = StringUtils.isEmpty(item.getEnd())
                ? "≥" + item.getStart()
                : item.getStart() + "-" + item.getEnd();
        helper.setText(R.id.numberRangeTv, range + unitName);
        helper.setText(R.id.numberPriceTv, CommonUtil.getSpanPrice(item.getPrice(), R.dimen.dimen_22_dip));
    }
}
