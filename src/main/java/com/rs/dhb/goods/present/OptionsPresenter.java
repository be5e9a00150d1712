/*
 * Holds the option data and the block views built for it. bindFirstOptions rebuilds both, and
 * select and refresh rely on them staying index-aligned. Selection flags live on the option
 * objects, so refresh reads isSelect from the data. Every select reports to the callback,
 * including the automatic first selection during binding.
 */
package com.rs.dhb.goods.present;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.goods.model.NOptionsResult;
import com.rs.dhb.goods.view.FirstOptionCallback;
import com.rs.dhb.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 加购弹窗的一级规格选择：把一级规格排成可点选的块，默认选中第一个；refresh 在每块上显示
 * 该规格下已填的数量合计。排列方向由子类决定。
 */
public abstract class OptionsPresenter {
    /**
     * The views are kept in the same order as the first options, so index i in each list is the
     * same option.
     */
    private final List<TextView> optionViews = new ArrayList<>();
    private NOptionsResult.NOptionsData optionsData;

    protected abstract int getOrientation();

    /**
     * 没有一级规格时隐藏选择区，也不回调
     */
    public void bindFirstOptions(View rootView, NOptionsResult.NOptionsData data, FirstOptionCallback callback) {
        optionsData = data;
        optionViews.clear();
        View parent = rootView.findViewById(R.id.firstOptionsParent);
        LinearLayout container = rootView.findViewById(R.id.firstOptionsLayout);
        container.removeAllViews();
        // Null data is treated like an empty option list.
        List<NOptionsResult.FirstOption> firstOptions = data == null ? null : data.getFirst_option();
        if (firstOptions == null || firstOptions.isEmpty()) {
            parent.setVisibility(View.GONE);
            return;
        }
        parent.setVisibility(View.VISIBLE);
        container.setOrientation(getOrientation());
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        for (NOptionsResult.FirstOption option : firstOptions) {
            TextView optionView = (TextView) inflater.inflate(R.layout.item_first_option, container, false);
            // Each click selects and reports again, even when the option is already selected.
            optionView.setOnClickListener(v -> select(option, callback));
            container.addView(optionView);
            optionViews.add(optionView);
        }
        // Binding triggers the callback immediately for the first option.
        select(firstOptions.get(0), callback);
    }

    private void select(NOptionsResult.FirstOption option, FirstOptionCallback callback) {
        for (NOptionsResult.FirstOption firstOption : optionsData.getFirst_option()) {
            // This is an identity comparison: exactly the clicked object is flagged and all others
            // are cleared.
            firstOption.setSelect(firstOption == option);
        }
        refresh();
        callback.onFirstOptionSelected(option);
    }

    public void refresh() {
        if (optionsData == null || optionsData.getFirst_option() == null) {
            return;
        }
        List<NOptionsResult.FirstOption> firstOptions = optionsData.getFirst_option();
        // The loop checks both list sizes, so a data list that changed length after binding only
        // updates the overlapping indices.
        for (int i = 0; i < optionViews.size() && i < firstOptions.size(); i++) {
            NOptionsResult.FirstOption option = firstOptions.get(i);
            TextView optionView = optionViews.get(i);
            double number = option.getOptionNum(optionsData);
            String name = option.getOptions_name() == null ? "" : option.getOptions_name();
            // A zero or negative total shows the bare name; a positive total adds the formatted
            // number in parentheses after the name.
            optionView.setText(number > 0 ? name + "(" + CommonUtil.roundBySystemNoZeroEnd(number + "") + ")" : name);
            optionView.setSelected(option.isSelect());
            optionView.setBackgroundResource(option.isSelect() ? R.drawable.btn_rect_light_org_bg : R.drawable.btn_m_rect_gray_round);
        }
    }
}
