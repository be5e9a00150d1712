/*
 * Callback that sends one test print: the current time in second format plus a fixed test line,
 * built by PrintHelper.buildContent and passed to PrintHelper.print.
 */
package rs.dhb.manager.business.common.utils

import android.app.Activity
import com.rs.dhb.utils.PrintHelper
import com.zenvidex.dhbplugin.TimeUtil
import java.io.IOException
import kotlin.jvm.functions.Function0

class PrintTestHandler(private val activity: Activity) : Function0<Unit> {
    
    override fun invoke() {
        printTestContent()
    }
    
    private fun printTestContent() {
        try {
            val sb = TimeUtil.formatNow(TimeUtil.secondFormat)
                .toString() + " 测试打印内容\n"
            PrintHelper.print(activity, PrintHelper.buildContent(sb))
        } catch (e: IOException) {
            // IOException is rethrown unchecked, so a print failure propagates out of invoke.
            throw RuntimeException(e)
        }
    }
}
