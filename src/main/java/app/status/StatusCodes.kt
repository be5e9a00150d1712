/*
 * Holds the flag strings "1" and "2", with helpers that compare a possibly null value against them
 * and return false for null.
 */
package app.status

/**
 * 标志位常量与判断工具类
 */
object StatusCodes {

    object FlagValues {
        const val ONE_VALUE = "1"
        const val TWO_VALUE = "2"

        @JvmStatic
        fun isTwo(v: String?): Boolean = TWO_VALUE == v
        @JvmStatic
        fun isOne(v: String?): Boolean = ONE_VALUE == v
    }

}
