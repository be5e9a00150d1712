/*
 * Picks the unit a product is bought in, trying in turn the already chosen unit, the order unit
 * and the first listed unit.
 */
package com.rs.dhb.kit.helper;

import android.text.TextUtils;

import com.rs.dhb.goods.model.MultiUnitsBean;

import java.util.List;

/**
 * 商品当前的购买单位（base_units / middle_units / container_units）
 */
public class UnitsResolver {

    /**
     * 已选过单位时用所选单位；否则用订货单位（order_units），前提是它在可购买单位中；
     * 再否则用可购买单位的第一个；都没有时为基本单位
     */
    public static String resolveUnits(String units, String orderUnits, List<MultiUnitsBean> unitsList) {
        if (!TextUtils.isEmpty(units)) {
            return units;
        }
        // With a null or empty unit list the order unit is not considered at all and the result is
        // base_units.
        if (unitsList != null && !unitsList.isEmpty()) {
            if (!TextUtils.isEmpty(orderUnits)) {
                for (MultiUnitsBean bean : unitsList) {
                    if (orderUnits.equals(bean.getUnits_type())) {
                        return orderUnits;
                    }
                }
            }
            // Example: with orderUnits "middle_units" and a list of base_units then
            // container_units, no match is found and "base_units" from the first entry is
            // returned.
            String first = unitsList.get(0).getUnits_type();
            if (!TextUtils.isEmpty(first)) {
                return first;
            }
        }
        return "base_units";
    }
}
