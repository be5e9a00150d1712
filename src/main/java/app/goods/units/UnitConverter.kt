/*
 * Turns a goods item's quantity into a count of its smallest unit, then splits that count across
 * the larger units first. buildUnitRates reads the item's base, middle and container fields into
 * rates measured in base units, with base at 1.0. scaleByUnit multiplies a quantity by the rate
 * that belongs to its unit key. formatUnits divides greedily by descending rate to build the text.
 * splitIntoUnits does the same split on the item's baseUnitNum and returns numbers keyed by field
 * name, and the object keeps no state.
 */
package app.goods.units

import com.rs.dhb.goods.model.AbsGoodsOptionModel
import com.rs.dhb.tools.okhttp.response.GoodsUnit
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import rs.dhb.manager.Utils.DecimalFormatUtils
import kotlin.math.abs

/**
 * 集中管理商品计量换算逻辑（基于 AbsGoodsOptionModel 的字段）。
 * 设计原则：
 * 1) 先根据当前 units 将 number 换算到最小单位（base_units）。
 * 2) 再将最小单位拆分为组合：容装×中包×基本单位。
 * 3) formatUnits：将任意“最小单位数量”格式化为“数量+单位串”。
 */
object UnitConverter {

    /**
     * 生成辅助文本：将当前数量按当前单位换算到最小单位后，输出组合换算串。
     * 无单位、数量为空或为 0 时返回空字符串。
     * @param currentNumber 可选：重算时传入实时数量；不传则使用 item.number。
     * @param currentUnits  可选：重算时传入实时单位；不传则使用 item.units。
     */
    @JvmStatic
    @JvmOverloads
    fun getHelperQuantityText(item: AbsGoodsOptionModel, currentNumber: String = item.number, currentUnits: String = item.units ?: ""): String {
        return try {
            // Only the literal "0" is caught here; "0.0" still parses to zero, and formatUnits
            // then returns "" for it.
            if (currentNumber.isBlank() || currentNumber == "0") return ""
            val num = NumberFormatUtils.toDouble(currentNumber)
            val rates = buildUnitRates(item)
            if (rates.isEmpty()) return ""
            // Example: with currentUnits "middle_units", base2middle_unit_rate "12" and number
            // "3", this gives 36.0 base units.
            val baseNum: Double = scaleByUnit(num, currentUnits, item)
            formatUnits(baseNum, rates, grouping = true)
                .takeIf { it.isNotBlank() } ?: ""
        } catch (e: Exception) {
            // Any failure while parsing or formatting gives empty helper text instead of
            // propagating.
            e.printStackTrace()
            ""
        }
    }

    /** 单位名称及其换算到最小单位的比率。 */
    class UnitRate(
        var unitName: String,
        val rate: Double
    )

    /** 按换算比率从大到小排序。 */
    private class DescendingRateComparator : Comparator<UnitRate> {
        override fun compare(o1: UnitRate, o2: UnitRate): Int {
            // The arguments are swapped, so larger rates sort first.
            return o2.rate.compareTo(o1.rate)
        }
    }

    /**
     * 构建单位列表（依次为基本单位、中包、容装）。
     * 过滤无效或0值单位。
     */
    fun buildUnitRates(item: AbsGoodsOptionModel): List<UnitRate> {
        // Units are added in the order base, middle, container, not by rate; formatUnits sorts
        // them unless told they are presorted.
        val result = mutableListOf<UnitRate>()
        val base = item.base_units
        val middle = item.middle_units
        val container = item.container_units
        val base2middle = item.base2middle_unit_rate
        val containerCount = item.conversion_number

        if (!base.isNullOrBlank()) {
            result.add(UnitRate(base, 1.0))
        }
        // Blank or non-positive rates drop the unit, so later divisions and modulo never use a
        // zero rate.
        if (!middle.isNullOrBlank() && !base2middle.isNullOrBlank()) {
            val b2m = NumberFormatUtils.toDouble(base2middle)
            if (b2m > 0) result.add(UnitRate(middle, b2m))
        }
        if (!container.isNullOrBlank() && !containerCount.isNullOrBlank()) {
            val c2m = NumberFormatUtils.toDouble(containerCount)
            if (c2m > 0) result.add(UnitRate(container, c2m))
        }
        return result
    }

    /** 按当前单位，先缩放到最小单位数量。 */
    fun scaleByUnit(quantity: Double, currentUnits: String, item: AbsGoodsOptionModel): Double =
        when (currentUnits) {
            "middle_units" -> {
                // The keys are field names such as "middle_units", not display names;
                // "base_units", "" or any other key leaves the quantity unchanged.
                val rate = item.base2middle_unit_rate
                if (rate.isNullOrBlank()) quantity else {
                    val rateDouble = NumberFormatUtils.toDouble(rate)
                    // The negated comparison also treats NaN as invalid and keeps the quantity as
                    // given.
                    if (!(rateDouble > 0)) quantity else rateDouble * quantity
                }
            }

            "container_units" -> {
                val per = item.conversion_number
                if (per.isNullOrBlank()) quantity else {
                    val perDouble = NumberFormatUtils.toDouble(per)
                    if (!(perDouble > 0)) quantity else perDouble * quantity
                }
            }

            else -> quantity
        }

    /**
     * 将最小单位数量格式化为“数量+单位”串。
     * @param quantity 最小单位数量（绝对值处理，可为负数，格式化后前缀减号）。
     * @param units 单位列表。
     * @param accuracy 保留小数位数，默认跟随全局精度。
     * @param grouping 传给 NumberFormatUtils.format 的格式化开关。
     * @param presorted units 是否已按比率从大到小排好序；否则内部排序。
     */
    fun formatUnits(
        quantity: Double,
        units: List<UnitRate>,
        accuracy: Int = DecimalFormatUtils.getQuantitativeAccuracy(),
        grouping: Boolean = false,
        presorted: Boolean = false
    ): String {
        // The sign is stripped here and added back as a leading "-" after every piece is built.
        var baseUnitNum = abs(quantity)
        val isNegative = quantity < 0
        val sortedUnits = if (presorted) units else units.sortedWith(DescendingRateComparator())
        val sb = StringBuilder()
        // Zero returns "" even for -0.0, because -0.0 < 0 is false.
        if (baseUnitNum == 0.0) {
            sb.append("")
            return if (!isNegative) sb.toString() else "-$sb"
        }

        // Example: with rates 24, 6 and 1 and a quantity of 31, 31/24 gives 1 container with 7
        // left, 7/6 gives 1 middle with 1 left, and the base unit gets 1. The pieces are joined
        // with no separator.
        for (unit in sortedUnits) {
            // Only the rate-1.0 unit shows a fractional remainder, formatted to accuracy, and the
            // loop stops there, so units with a rate below 1 are never reached.
            if (unit.rate == 1.0) {
                if (baseUnitNum > 0) {
                    sb.append(
                        NumberFormatUtils.format(
                            baseUnitNum,
                            accuracy,
                            grouping
                        ) + unit.unitName
                    )
                }
                break
            }
            // toInt truncates the quotient, and Double % keeps the fractional remainder for the
            // next unit.
            val count = (baseUnitNum / unit.rate).toInt()
            baseUnitNum %= unit.rate
            if (count != 0) {
                sb.append(NumberFormatUtils.format(count, accuracy, grouping) + unit.unitName)
            }
            // An exact remainder of zero skips the smaller units, so no zero pieces are printed.
            if (baseUnitNum == 0.0) break
        }
        return if (!isNegative) sb.toString() else "-$sb"
    }

    /**
     * 适用于 List<GoodsUnit> 的简洁格式化：
     * - 输入为“最小单位数量”与单位集合；内部包装为 UnitRate 后复用 formatUnits。
     */
    fun formatNumberWithUnits(s: String?, list: List<GoodsUnit>?): String {
        // A null or unparsable string becomes 0.0, which formats to ""; a null rate_number throws
        // at the !! assertion.
        val d1 = s?.toDoubleOrNull() ?: 0.0
        val converted = list?.map { UnitRate(it.units_name ?: "", it.rate_number!!.toDouble()) } ?: emptyList()
        return formatUnits(d1, converted, DecimalFormatUtils.getQuantitativeAccuracy(), true)
    }

    /**
     * 将最小单位数量拆分为各单位的数量（键为 base_units / middle_units / container_units）。
     * 单位不足两个时，按当前单位直接填入当前数量。
     */
    public fun splitIntoUnits(item: AbsGoodsOptionModel): Map<String, Double> {
        // All three keys are always present, so callers can read any of them and get 0.0 when it
        // is unset.
        val result = hashMapOf<String, Double>(
            "base_units" to 0.0,
            "middle_units" to 0.0,
            "container_units" to 0.0
        )
        try {
            val baseUnits = item.baseUnitNum
            // Despite the name, the list is in base, middle, container order, so reversed() visits
            // container, then middle, then base, without sorting by rate.
            val ratesSorted = buildUnitRates(item)
            // With one unit or none there is nothing to split, so the current number is stored
            // under the current unit key.
            if (ratesSorted.size > 1) {
                var remaining = baseUnits
                for (u in ratesSorted.reversed()) {
                    val name = u.unitName
                    val rate = u.rate
                    if (name.isEmpty()) continue
                    if (rate == 1.0) {
                        // The base unit takes the whole remainder, fraction included.
                        if (remaining > 0) result["base_units"] = remaining
                        break
                    }
                    if (rate > 0) {
                        val count = (remaining / rate).toInt()
                        remaining %= rate
                        if (count > 0) {
                            // The display name is matched against the item's unit names to pick
                            // the key; if container and middle share a name, container wins.
                            when (name) {
                                item.container_units -> result["container_units"] = count.toDouble()
                                item.middle_units -> result["middle_units"] = count.toDouble()
                            }
                        }
                        if (remaining == 0.0) break
                    }
                }
            } else {
                val units: String = item.units
                val value = NumberFormatUtils.toDouble(item.number)
                // A unit key other than these three leaves every value at 0.0.
                when (units) {
                    "base_units" -> result["base_units"] = value
                    "middle_units" -> result["middle_units"] = value
                    "container_units" -> result["container_units"] = value
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // 出现异常时按当前单位直接填入当前数量
            val units: String = item.units
            val value = NumberFormatUtils.toDouble(item.number)
            when (units) {
                "base_units" -> result["base_units"] = value
                "middle_units" -> result["middle_units"] = value
                "container_units" -> result["container_units"] = value
            }
        }
        return result
    }
}
