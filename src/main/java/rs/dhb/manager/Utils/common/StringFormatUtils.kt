/*
 * Display text in which null and "" both become "--"; text made only of spaces is kept as it is.
 */
package rs.dhb.manager.Utils.common

/**
 * 展示用文字：空值显示为 "--"
 */
object StringFormatUtils {

    fun withDefault(text: String?): String = if (text.isNullOrEmpty()) "--" else text
}
