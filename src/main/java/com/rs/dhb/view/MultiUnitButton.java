/*
 * A unit switch button made of a label and a drop-down arrow. A tap shows a popup menu built from
 * the units given to setUnitsData, and picking an entry passes that unit's type to the change
 * listener. reset clears the listener, so a reused button ignores taps until a new one is set, but
 * the units data stays until replaced. The styling setters change only the background, the arrow
 * image and the text size.
 */
package com.rs.dhb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.goods.model.MultiUnitsBean;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.util.List;

/**
 * 订货单位切换按钮：显示当前单位名称，点击弹出该商品的单位列表，选中后回调单位类型
 * （base_units / middle_units / container_units）。按钮本身不改文字，由回调方设置。
 */
public class MultiUnitButton extends LinearLayout implements View.OnClickListener {
    protected TextView unitText;
    protected ImageView arrowView;
    /**
     * Kept by reference, and the menu is rebuilt from it on every tap.
     */
    protected List<MultiUnitsBean> unitsList;
    protected String baseUnitName;
    private OnUnitChangeListener changeListener;

    public MultiUnitButton(Context context) {
        this(context, null);
    }

    public MultiUnitButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiUnitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_multi_unit_button, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        unitText = findViewById(R.id.multiUnitTv);
        arrowView = findViewById(R.id.multiUnitArrowIv);
        setOnClickListener(this);
    }

    /**
     * 复用前恢复默认状态：清除监听、显示箭头、可见
     */
    public void reset() {
        changeListener = null;
        arrowView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public TextView getUnitText() {
        return unitText;
    }

    public void setText(CharSequence text) {
        unitText.setText(text);
    }

    public CharSequence getText() {
        return unitText.getText();
    }

    /**
     * @param units        可切换的单位
     * @param baseUnitName 基本单位名称，用于列表中显示换算关系，如 "箱(12个)"
     */
    public void setUnitsData(List<MultiUnitsBean> units, String baseUnitName) {
        this.unitsList = units;
        this.baseUnitName = baseUnitName;
    }

    public void setChangeListener(OnUnitChangeListener listener) {
        this.changeListener = listener;
    }

    public void setBackgroundProxy(int resId) {
        setBackgroundResource(resId);
    }

    public void setBackgroundAndArrow(int backgroundRes, int arrowRes) {
        setBackgroundResource(backgroundRes);
        arrowView.setImageResource(arrowRes);
    }

    /**
     * 管理端代客下单列表的默认样式；小图模式下文字更小
     */
    public void setManagerOnLineDefaultBackground(boolean smallMode) {
        setBackgroundAndArrow(R.drawable.btn_rect_light_blue_bg, R.drawable.arrow_d_gray);
        // Text size is set in pixels from dimen_22_dip in small mode or dimen_24_dip otherwise.
        // The background and arrow are the same in both modes.
        int size = smallMode ? R.dimen.dimen_22_dip : R.dimen.dimen_24_dip;
        unitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(size));
    }

    /**
     * Base units, and units with an empty rate or no base unit name, show only their name. Other
     * units add the rate and base unit: name "盒", rate "6" and base "瓶" give "盒(6瓶)". A null name
     * becomes an empty string, so that rated unit would show only "(6瓶)".
     */
    protected String getUnitLabel(MultiUnitsBean bean) {
        String name = bean.getUnits_name() == null ? "" : bean.getUnits_name();
        if (!"base_units".equals(bean.getUnits_type()) && !StringUtils.isEmpty(bean.getRate_number())
                && !StringUtils.isEmpty(baseUnitName)) {
            return name + "(" + bean.getRate_number() + baseUnitName + ")";
        }
        return name;
    }

    @Override
    public void onClick(View v) {
        // With one unit or none there is nothing to switch to, and with no listener a choice would
        // go nowhere, so no menu is shown.
        if (changeListener == null || unitsList == null || unitsList.size() <= 1) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(getContext(), this);
        for (int i = 0; i < unitsList.size(); i++) {
            // Each item's id and order equal its index in unitsList, and the click handler uses
            // that index to find the chosen unit again.
            popupMenu.getMenu().add(Menu.NONE, i, i, getUnitLabel(unitsList.get(i)));
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            if (changeListener != null) {
                changeListener.onUnitChanged(this, unitsList.get(item.getItemId()).getUnits_type());
            }
            return true;
        });
        popupMenu.show();
    }

    public interface OnUnitChangeListener {
        /**
         * @param unitType 选中单位的类型 base_units / middle_units / container_units
         */
        void onUnitChanged(MultiUnitButton view, String unitType);
    }
}
