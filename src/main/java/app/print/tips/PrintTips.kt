/*
 * Exposes a fixed tag string through getTag.
 */
package app.print.tips

object PrintTips {
    private val TAG = "TAG_PRINT_TIPS"
    fun getTag() = TAG
}
