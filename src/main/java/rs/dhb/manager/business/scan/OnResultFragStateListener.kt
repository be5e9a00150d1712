/*
 * Lets a scan result fragment tell its host screen to dismiss it.
 */
package rs.dhb.manager.business.scan

/**
 * 扫码结果页的状态回调：未找到结果时 onFailed（附提示文字），结果处理完成时 onFinished
 */
interface OnResultFragStateListener {
    fun onFailed(msg: String)

    fun onFinished()
}
