/*
 * Turns amounts into decimal strings with BigDecimal, rounding HALF_UP by default, and reads the
 * order, quantity and price precision settings that callers pass as scales. The precision getters
 * pick their source by whether AppConfig.mSKey is set. centsToYuan chains getOrderAccuracy into
 * centsToYuanScaled and then divide2, which returns an empty string when parsing or division
 * fails.
 */
package rs.dhb.manager.Utils

import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.base.app.DhbApplication
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import rs.dhb.manager.home.activity.MHomeActivity
import java.math.BigDecimal
import java.math.RoundingMode

object DecimalFormatUtils {
    /**
     * Divides by 100, so "12345" at scale 2 gives "123.45" and at scale 0 gives "123".
     */
    fun centsToYuanScaled(cents: String, scale: Int = getOrderAccuracy()): String {
        return divide2(cents,"100",scale,RoundingMode.HALF_UP)
    }

    @JvmStatic
    fun formatNumber(
        number: Any?,
        scale: Int,
        hide_zero: Boolean =false,
        rounding: RoundingMode = RoundingMode.HALF_UP
    ): String {
        // Null, blank or unparsable strings and unsupported types all become zero; a Double keeps
        // its exact binary value, which setScale then rounds.
        val bigDecimal = when (number) {
            null -> BigDecimal.ZERO
            is Double -> BigDecimal(number)
            is Int -> BigDecimal(number)
            is Number -> BigDecimal(number.toString()) // 兜底其他 Number 类型
            is String -> {
                if (number.isBlank()) {
                    BigDecimal.ZERO
                } else {
                    try {
                        BigDecimal(number)
                    } catch (e: NumberFormatException) {
                        val msg = "Invalid number format: $number"
                        BigDecimal.ZERO
                    }
                }
            }
            else -> {
                val msg = "Unsupported number type: ${number.javaClass}"
                BigDecimal.ZERO
            }
        }

        // 校验 scale
        val safeScale = when {
            // A scale outside 0..4 becomes 2, so "1.23456" with scale 6 formats as "1.23".
            scale < 0 -> 2
            scale > 4 -> 2
            else -> scale
        }

        return try {
            val scaledDecimal = bigDecimal.setScale(safeScale, rounding)

            // With hide_zero, trailing zeros are dropped, so 1.50 at scale 2 prints "1.5" and 2.00
            // prints "2".
            if(hide_zero){

                if (scaledDecimal.compareTo(NumberFormatUtils.ZERO) == 0) {
                    "0"
                } else {
                    // 去掉尾随零并转为普通字符串
                    scaledDecimal.stripTrailingZeros().toPlainString()
                }
            }else{
                scaledDecimal.toPlainString()
            }

        } catch (e: Exception) {
            "0"
        }
    }
    fun centsToYuan(cents: String): String {
       val  scale = getOrderAccuracy()
        return centsToYuanScaled(cents, scale)
    }
    @JvmStatic
    fun getOrderAccuracy():Int{

        // The inner returns leave the whole function: with mSKey set, the value comes from
        // MHomeActivity.managerSystemInfo (0 if that is null), otherwise from
        // DhbApplication.appConfig; a missing or non-integer setting yields 0.
        return  AppConfig.mSKey?.let {
             val temp = MHomeActivity.managerSystemInfo
            temp?.let {

                return temp.goods_set?.order_accuracy?.toIntOrNull()?:0
            }
            return 0
        } ?:return     DhbApplication.appConfig?.goods_set?.order_accuracy?.toIntOrNull()?:0
    }
    @JvmStatic
    fun getQuantitativeAccuracy():Int{

        // Same source selection as getOrderAccuracy, applied to quantitative_accuracy.
        return  AppConfig.mSKey?.let {
            val temp = MHomeActivity.managerSystemInfo
            temp?.let {

                return temp.goods_set?.quantitative_accuracy?.toIntOrNull()?:0
            }
            return 0
        } ?:return     DhbApplication.appConfig?.goods_set?.quantitative_accuracy?.toIntOrNull()?:0
    }
    @JvmStatic
    fun getPriceAccuracy():Int{

        return  AppConfig.mSKey?.let {
            val temp = MHomeActivity.managerSystemInfo
            temp?.let {
                return temp.goods_set?.price_accuracy?.toIntOrNull()?:0
            }
            return 0
        } ?:return     DhbApplication.appConfig?.goods_set?.price_accuracy?.toIntOrNull()?:0
    }

    fun divide2(dividend:String,divisor:String,scale: Int = getOrderAccuracy(),rounding: RoundingMode = RoundingMode.HALF_UP): String {
        return try {
            val dividendBig =  BigDecimal(dividend)
            val divisorBig =  BigDecimal(divisor)
            // A zero divisor or non-numeric string throws and is caught, so callers get "" rather
            // than an exception; toString can use exponent notation for very small results, unlike
            // the toPlainString used in formatNumber.
            val result = dividendBig.divide(divisorBig, scale, rounding)
            result.toString()
        } catch (e: Exception) {

            val msg = "divide error: dividend=$dividend, divisor=$divisor"

            ""
        }
    }

}
