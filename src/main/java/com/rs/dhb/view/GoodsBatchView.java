/*
 * A row with a number field and a confirm button that applies one quantity to many spec options at
 * once. bind shows or hides the row, attaches the custom keyboard and installs a click handler
 * that writes the number into each option not flagged out of stock, then asks the adapter to
 * redraw.
 */
package com.rs.dhb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.adapter.NewAdd2SPCAdapter;
import com.rs.dhb.goods.model.GoodsOrder;
import com.rs.dhb.goods.model.NOptions;
import com.zenvidex.dhbplugin.keyboard.DHBKeyBoardView;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.util.List;

/**
 * 加购弹窗的批量设置：输入一个数量，点确定后写入当前列表里所有有货的规格。只有多个规格时显示。
 */
public class GoodsBatchView extends LinearLayout {
    private final EditText batchNumEt;
    private final TextView batchConfirmTv;

    public GoodsBatchView(Context context) {
        this(context, null);
    }

    public GoodsBatchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsBatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_goods_batch_view, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        batchNumEt = findViewById(R.id.batchNumEt);
        batchConfirmTv = findViewById(R.id.batchConfirmTv);
    }

    public void bind(DHBKeyBoardView keyBoardView, List<NOptions> options, GoodsOrder goodsOrder,
                     NewAdd2SPCAdapter adapter) {
        // With zero or one option there is nothing to batch, so the row is hidden and no listener
        // is set.
        if (options == null || options.size() <= 1) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Cleared on each bind so a value typed for a previous product does not carry over.
        batchNumEt.setText("");
        if (keyBoardView != null) {
            keyBoardView.bindEditText(batchNumEt);
        }
        batchConfirmTv.setOnClickListener(v -> {
            String number = batchNumEt.getText().toString().trim();
            // Input rejected by StringUtils.isNumeric is ignored silently, and the options stay
            // unchanged.
            if (!StringUtils.isNumeric(number)) {
                return;
            }
            for (NOptions option : options) {
                // Options flagged "T" are skipped; every other option receives the same string.
                if (!"T".equals(option.getIs_out_of_stock())) {
                    option.setNumber(number);
                }
            }
            if (keyBoardView != null) {
                keyBoardView.hide();
            }
            adapter.notifyDataSetChanged();
        });
    }
}
