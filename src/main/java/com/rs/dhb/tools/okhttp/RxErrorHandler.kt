/*
 * Turns failures in Retrofit Rx streams into error Observables that carry an ApiException with a
 * code and a user message. When the server reports a missing or expired login, it also logs the
 * user out. handleError picks a branch by exception type and sends HTTP errors to
 * handleHttpException unless the caller passes a mapper such as handleGraphQlError. Logout goes
 * through logoutCurrentActivity to clearSessionAndNavigate, which clears the stored session keys
 * and the AppConfig accounts before starting the next screen.
 */
package com.rs.dhb.tools.okhttp

import android.app.Activity
import android.content.Intent

import com.google.gson.Gson
import com.rs.dhb.R
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.home.activity.HomeActivity
import com.rs.dhb.login.activity.LoginActivity
import com.rs.dhb.tools.okhttp.response.BaseResponse
import com.zenvidex.dhbplugin.util.PreferenceUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import org.json.JSONObject

import retrofit2.HttpException

import rs.dhb.manager.home.activity.MHomeActivity

/**
 * RxJava 错误处理工具类
 */
class RxErrorHandler {

    companion object {

        /**
         * 在主线程调度执行 logout
         */
        private fun scheduleLogout() {
            // Runs logoutCurrentActivity once, 500 ms later; the caller returns at once without
            // waiting for it.
            Observable.fromAction<Any> {
                logoutCurrentActivity()
            }.delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe()
        }

        /**
         * 统一异常处理
         * @param exception 异常对象
         * @param errorMapper 自定义 HttpException 处理
         */
        fun <T> handleError(
            exception: Throwable,
            errorMapper: (((HttpException) -> ObservableSource<BaseResponse<T>>)?) = null,
        ): ObservableSource<out BaseResponse<T>> {

            // Each built-in branch emits an error and never a value, so subscribers get onError
            // with an ApiException, or with the raw HttpException when parsing falls back.
            return when (exception) {
                // HTTP 错误
                is HttpException -> {
                    // A supplied errorMapper replaces the default HTTP handling entirely,
                    // including its immediate logout on 401 and 419.
                    if (errorMapper == null) {
                        handleHttpException(exception)
                    } else {
                        errorMapper(exception)
                    }
                }


                // 超时
                is SocketTimeoutException -> errorObservable(
                    ApiException(
                        HttpStatusCode.TIMEOUT.code, DhbApplication.instance.getString(R.string.request_timed_out)
                    )
                )
                // 网络异常
                is ConnectException, is UnknownHostException -> errorObservable(
                    ApiException(
                        HttpStatusCode.NO_NETWORK.code, DhbApplication.instance.getString(R.string.network_unavailable)
                    )
                )

                // 未知错误
                else -> errorObservable(
                    ApiException(
                        HttpStatusCode.UNKNOWN.code, DhbApplication.instance.getString(R.string.unknown_error_occurred)
                    )
                )
            }
        }

        /**
         * HTTP 错误处理
         */
        private fun <T> handleHttpException(e: HttpException): ObservableSource<BaseResponse<T>> {
            // Any exception while reading or parsing the error body, such as a body that is not
            // JSON, falls back to emitting the original HttpException.
            return try {
                val code = e.code()
                val httpCode = HttpStatusCode.fromCode(code.toLong())
                var msg = DhbApplication.instance.getString(R.string.unknown_error_occurred)

                // errorBody 只能读取一次
                if (httpCode == HttpStatusCode.NOT_LOGIN || httpCode == HttpStatusCode.UNAUTHORIZED) {
                    // Both 401 and 419 log out immediately, before the body is read; a message
                    // found in the body still replaces this text.
                    msg = DhbApplication.instance.getString(R.string.account_logged_in_elsewhere)

                    logoutCurrentActivity()
                }

                val errBody = e.response()?.errorBody()?.string()
                if (!errBody.isNullOrEmpty()) {
                    val baseResponse = Gson().fromJson(
                        errBody, BaseResponse::class.java
                    )
                    // A body {"message":"x"} makes msg "x"; a body without message keeps the text
                    // chosen above.
                    msg = baseResponse.message ?: msg
                }

                // The code is the raw HTTP status even when fromCode found no entry; e.g. 500
                // stays 500.
                errorObservable(
                    ApiException(
                        code = code.toLong(), msg = msg
                    )
                )
            } catch (ex: Exception) {
                errorObservable(e)
            }
        }

        /**
         * Does nothing when there is no current activity or its reference returns null.
         */
        private fun logoutCurrentActivity() {
            DhbApplication.instance.currentActivity?.get()?.let {
                clearSessionAndNavigate(it)
            }
        }

        private fun <T> errorObservable(exception: Throwable): Observable<BaseResponse<T>> {
            return Observable.error(exception)
        }

        /**
         * Only a 400 response with a non-empty body becomes an ApiException; an empty body or any
         * other status re-emits the HttpException unchanged.
         */
        fun <T> handleGraphQlError(
            exception: HttpException,
        ): ObservableSource<BaseResponse<T>> {
            var msg = DhbApplication.instance.getString(R.string.unknown_error_occurred)

            val code = exception.code().toLong()
            // Reading the error body consumes it, so it is read once here and the string is reused
            // below.
            val errBody = exception.response()?.errorBody()?.string()
            // 如果文本读取错误，按 HTTP 错误处理
            if (errBody.isNullOrEmpty()) {
                return errorObservable(exception)
            }

            val httpCode = HttpStatusCode.fromCode(code)
            if (httpCode == HttpStatusCode.BAD_REQUEST) {
                // If the body lacks errors, a first element, message or extensions.code, a
                // JSONException is thrown out of this method.
                val errors = JSONObject(errBody).getJSONArray("errors")
                val firstErr = errors.getJSONObject(0)
                val errMsg = firstErr.getString("message")
                val errCode = firstErr.getJSONObject("extensions").getString("code")

                val errLog = "errMsg: $msg, code: $errCode"

                // Only UNAUTHENTICATED replaces msg; for any other errCode the unknown-error text
                // is kept. Unlike handleHttpException, this branch schedules the logout rather
                // than running it directly.
                if (errCode == "UNAUTHENTICATED") {
                    // 这里类似于 无登录或登录失效 code 401
                    scheduleLogout()

                    msg = errMsg ?: DhbApplication.instance.getString(R.string.account_logged_in_elsewhere)
                }

                // The code carried is the HTTP status 400, not the GraphQL extensions code.
                return errorObservable(
                    ApiException(
                        code = code, msg = msg
                    )
                )
            }

            return errorObservable(exception)
        }

        /**
         * 清除登录状态并跳转到相应页面
         * 逻辑：
         * 1. 清除存储的 session key
         * 2. 判断当前是否在 HomeActivity 或 MHomeActivity，如果是则跳转到 LoginActivity
         * 3. 否则根据当前账户跳转到 HomeActivity 或 MHomeActivity
         */
        fun clearSessionAndNavigate(activity: Activity) {
            // 1. 清除 session key
            PreferenceUtils.putString(activity, "p_skey", null)
            // Both session keys are cleared, whichever account type is logged in.
            PreferenceUtils.putString(activity, "p_mskey", null)

            // 2. 判断当前 Activity 类型
            val isInHomeActivity = activity is HomeActivity || activity is MHomeActivity

            // On either home screen the user goes to LoginActivity and that screen finishes; on
            // any other screen the current activity stays in the back stack.
            if (isInHomeActivity) {
                // 如果在 HomeActivity，跳转到 LoginActivity
                // 重置账户信息
                AppConfig.clientAccount = null
                AppConfig.managerAccount = null

                val intent = Intent(activity, LoginActivity::class.java)
                activity.startActivity(intent)
                // Finishing after startActivity removes the home screen, so Back does not return
                // to it.
                activity.finish()
            } else {
                // 3. 根据当前账户跳转
                val targetActivity = if (AppConfig.clientAccount != null) HomeActivity::class.java else MHomeActivity::class.java

                // 重置账户信息
                AppConfig.clientAccount = null
                AppConfig.managerAccount = null

                // targetActivity was chosen before clientAccount was cleared; reversing that order
                // would always pick MHomeActivity.
                val intent = Intent(activity, targetActivity).apply {
                    putExtra("login", true)
                }

                activity.startActivity(intent)
            }
        }
    }
}
