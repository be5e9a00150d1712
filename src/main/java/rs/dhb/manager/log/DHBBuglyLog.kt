package rs.dhb.manager.log

import android.util.Log

/**
 * 自定义上报日志的基类：以“已捕获异常”的形式交给 Bugly，子类类名区分上报类型
 */
open class DHBBuglyLog(message: String?) : Exception(message)

/**
 * 以 error 级别打印本字符串
 */
fun String.logE() {
    /**
     * Every message goes out at error level under the one fixed tag DHBLog.
     */
    Log.e("DHBLog", this)
}
