/*
 * Tier pricing helpers for the add-to-cart flow. calculatePrice converts the bought quantity to
 * base units with unitRate, picks a tier with findTier and scales the base tier price back to the
 * chosen unit. getQuantityText picks a tier the same way and formats its range as text.
 */
package com.rs.dhb.kit.helper;

import android.text.TextUtils;

import com.rs.dhb.goods.model.NOptionsResult;
import com.rs.dhb.utils.CommonUtil;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;

import java.util.List;

/**
 * 数量阶梯价：阶梯的 start/end 与 price 都按基本单位计，end 为空表示不封顶
 */
public class PriceHelper {

    /**
     * 按购买数量取阶梯价并换算成所选单位的单价。没有阶梯价时返回该单位的原价。
     * 数量先换算成基本单位（中单位乘 base2middle_unit_rate，包装单位乘 conversion_number）再找阶梯，
     * 数量低于第一档时用第一档。例如阶梯 1-9 为 10、10 以上为 8，买 2 箱（每箱 6 个）：
     * 12 个落在第二档，单价 8 × 6 = 48
     */
    public static String calculatePrice(String unitWholePrice, String number, List<NOptionsResult.NumberPrice> numberPrices,
                                        String unitsType, String conversionNumber, String base2middleUnitRate) {
        if (numberPrices == null || numberPrices.isEmpty()) {
            return unitWholePrice;
        }
        // The same rate is used twice: to turn the quantity into base units and to turn the base
        // price into a unit price. For example, with a middle-unit rate of 3, buying 4 gives 12
        // base units, which lands on the 10+ tier at 8, so the unit price is 8 × 3 = 24.
        double rate = unitRate(unitsType, conversionNumber, base2middleUnitRate);
        double baseNumber = NumberFormatUtils.toDouble(number) * rate;
        NOptionsResult.NumberPrice tier = findTier(numberPrices, baseNumber);
        double basePrice = NumberFormatUtils.toDouble(tier.getPrice());
        return CommonUtil.roundPriceBySystem(basePrice * rate);
    }

    /**
     * 购买数量所在阶梯的数量区间文字，如 " 1-9"、" ≥10"；没有阶梯价时为空串
     */
    public static String getQuantityText(String number, List<NOptionsResult.NumberPrice> numberPrices) {
        if (numberPrices == null || numberPrices.isEmpty()) {
            return "";
        }
        // The number is matched against the tiers as given, without any unit conversion.
        NOptionsResult.NumberPrice tier = findTier(numberPrices, NumberFormatUtils.toDouble(number));
        String start = CommonUtil.roundBySystemNoZeroEnd(tier.getStart());
        // An empty end means the tier has no upper bound, so only the start is shown.
        if (TextUtils.isEmpty(tier.getEnd())) {
            return " ≥" + start;
        }
        return " " + start + "-" + CommonUtil.roundBySystemNoZeroEnd(tier.getEnd());
    }

    /**
     * Tiers are scanned in list order and the first range that contains the value wins; both
     * bounds are inclusive.
     */
    private static NOptionsResult.NumberPrice findTier(List<NOptionsResult.NumberPrice> numberPrices, double baseNumber) {
        for (NOptionsResult.NumberPrice tier : numberPrices) {
            double start = NumberFormatUtils.toDouble(tier.getStart());
            boolean noEnd = TextUtils.isEmpty(tier.getEnd());
            // A missing end becomes Double.MAX_VALUE so the upper check always passes.
            double end = noEnd ? Double.MAX_VALUE : NumberFormatUtils.toDouble(tier.getEnd());
            if (baseNumber >= start && baseNumber <= end) {
                return tier;
            }
        }
        // Any value outside every range, below the first start or in a gap such as 9.5 between 1-9
        // and 10+, gets the first tier.
        return numberPrices.get(0);
    }

    /**
     * Rate from the chosen unit to the base unit; any other value, null included, counts as the
     * base unit with rate 1.
     */
    private static double unitRate(String unitsType, String conversionNumber, String base2middleUnitRate) {
        if ("middle_units".equals(unitsType)) {
            return NumberFormatUtils.toDouble(base2middleUnitRate);
        }
        if ("container_units".equals(unitsType)) {
            return NumberFormatUtils.toDouble(conversionNumber);
        }
        return 1;
    }
}
