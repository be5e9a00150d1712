package com.rs.dhb.payflow.alipay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.rs.dhb.web.js.AlipayResultListener

/**
 * REQUIRED stand-in for the Alipay SDK PayTask (the SDK is not served and the Alipay service is
 * outside): no payment is made. Every payment answers [resultStatus] on the main thread, which is
 * "4000" (failed, unpaid) unless a test sets another code such as "9000" (paid).
 */
class AlipayPayTask(private val activity: Activity?, private val listener: AlipayResultListener?) {

    /**
     * Shared by all instances; set it before pay() to choose the answer.
     */
    companion object {
        @JvmField
        var resultStatus = "4000"
    }

    fun pay(orderInfo: String) {
        // Read before posting, so a later change does not alter this answer.
        val status = resultStatus
        Handler(Looper.getMainLooper()).post {
            // No answer once the activity is finishing; a null activity still gets one.
            if (activity?.isFinishing != true) {
                // The message is null only for "9000".
                listener?.onAlipayResult(status, if (status == "9000") null else "支付未完成")
            }
        }
    }
}
