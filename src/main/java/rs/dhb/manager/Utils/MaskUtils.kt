package rs.dhb.manager.Utils

import android.text.TextUtils
import kotlin.math.max

object MaskUtils {
    private val NON_DIGIT_REGEX = "[^0-9]".toRegex()

    /**
     * Masks the middle digits of a phone number: keeps 2 leading digits (3 when there are more than 7 digits)
     * and 2 trailing digits. Numbers with 4 digits or fewer are returned unchanged.
     */
    @JvmStatic
    fun maskPhone(phone: String?): String {
        if (TextUtils.isEmpty(phone)) return phone.orEmpty()
        val digits = NON_DIGIT_REGEX.replace(phone.orEmpty(), "")
        // The length is counted on digits only, e.g. "138-12" has 5 digits and is masked.
        if (digits.length <= 4) return phone.orEmpty()
        val keepLeft = if (digits.length <= 7) 2 else 3
        val keepRight = 2
        // The output is digits only: separators and other characters in the input are dropped,
        // e.g. "+86 138 0013 8000" becomes "861**********00".
        return maskMiddle(phone, keepLeft, keepRight)
    }

    /**
     * Middle mask on the digits of [origin]: retain the first [keepLeft] and the last [keepRight] digits; replace the middle with `*`.
     * If digits are insufficient, skip masking and return original.
     */
    fun maskMiddle(origin: String?, keepLeft: Int, keepRight: Int): String {
        if (origin.isNullOrBlank()) return origin.orEmpty()
        // Negative keep counts are treated as 0.
        val left = max(0, keepLeft)
        val right = max(0, keepRight)
        return try {
            val digits = NON_DIGIT_REGEX.replace(origin, "")
            if (digits.isEmpty()) return origin
            val minimumLength = left + right
            // When every digit would be kept, there is nothing to mask, so the original text is
            // returned unchanged.
            if (digits.length <= minimumLength) return origin
             val maskCount = digits.length - minimumLength
             val sb = StringBuilder()
             sb.append(digits.substring(0, left))
             repeat(maskCount) { sb.append('*') }
             sb.append(digits.substring(digits.length - right))
             sb.toString()
         } catch (e: StringIndexOutOfBoundsException) {
             origin
         } catch (e: Exception) {
             e.printStackTrace()
             origin
         }
     }
 }
