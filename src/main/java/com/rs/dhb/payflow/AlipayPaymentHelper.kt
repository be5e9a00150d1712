/*
 * Wraps two cloud-funds API calls in the same pattern: show a loading dialog, subscribe through
 * convertAndBindLifecycle bound to the activity, and dismiss the dialog on both success and error.
 * Each method returns the subscription Disposable so the caller can cancel the request.
 */
package com.rs.dhb.payflow

import androidx.fragment.app.FragmentActivity
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.convertAndBindLifecycle
import com.rs.dhb.tools.okhttp.request.AlipayURLRequest
import com.rs.dhb.tools.okhttp.response.CloudFundsAccountBalanceResp
import com.zenvidex.dhbplugin.view.LoadingDialog
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.JvmStatic
import com.rs.dhb.tools.okhttp.ApiClient
import org.jetbrains.anko.browse

/**
 * 支付宝支付请求与结果处理 Helper。
 */
object AlipayPaymentHelper {


    /**
     * 请求支付宝付款链接，并在浏览器中打开。
     */
    @JvmStatic
    fun requestPayUrl(
        activity: FragmentActivity,
        body: AlipayURLRequest,
        callback: ((Any) -> Unit)? = null
    ): Disposable? {
        LoadingDialog.show(activity, "加载中...")

        return ApiClient.cloudFundsApi.getAlipayPayUrl(body).convertAndBindLifecycle(activity).subscribe({ result ->
            LoadingDialog.dismiss()

            // The callback fires with true only when the result is a Map whose pay_url is a
            // String. Any other result only dismisses the dialog, and the caller gets no signal.
            if (result is Map<*, *>) {
                if (result["pay_url"] is String) {
                    activity.browse(result["pay_url"] as String, false)
                    callback?.invoke(true)
                }
            }
        }, { throwable ->
            LoadingDialog.dismiss()
            ErrorReporter.logError(throwable)
            // On failure the callback receives the Throwable itself, so callers tell the outcomes
            // apart by type.
            callback?.invoke(throwable)
        })

    }
    
    

    @JvmStatic
    fun requestCloudFundsBalance(
        activity: FragmentActivity,
        callback: ((CloudFundsAccountBalanceResp?, Throwable?) -> Unit)? = null
    ): Disposable? {
        LoadingDialog.show(activity, "加载中...")

        return ApiClient.cloudFundsApi.getAccountBalance()
            .convertAndBindLifecycle(activity).subscribe({ result ->
                LoadingDialog.dismiss()

                // On success the Throwable slot is null. On failure the response slot is null.
                callback?.invoke(result, null)

            }, { throwable ->
                LoadingDialog.dismiss()
                ErrorReporter.logError(throwable)
                callback?.invoke(null, throwable)

            })

    }
}
