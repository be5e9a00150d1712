/*
 * Sends form POSTs or plain GETs through one shared OkHttp client and hands each result back on
 * the main thread. The public overloads only choose the callback, using the context or fragment
 * itself when none is given, and all of them funnel into send. send enqueues the call and, on the
 * main looper, dismisses the loading dialog. It then calls networkException for I/O errors,
 * networkFailure for HTTP errors or a missing body, and networkSuccess otherwise. When error
 * handling is on, deliverChecked first checks the JSON code and shows the server message when the
 * check fails.
 */
package com.rs.dhb.tools.net

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.zenvidex.dhbplugin.callback.NetworkCallback
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.view.LoadingDialog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 旧接口（api.php 表单 c / a / val）的网络请求，结果在主线程回调 NetworkCallback，
 * 回调时带回调用方给的请求码；请求结束时关闭调用方打开的 LoadingDialog
 */
object ZenviDexNet {

    /** 旧接口成功时返回的 code */
    private const val SUCCESS_CODE = "100"

    /**
     * One client serves every request: URLParamInterceptor runs on each call, and connect and read
     * time out after 20 seconds.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(URLParamInterceptor)
        .connectTimeout(20L, TimeUnit.SECONDS)
        .readTimeout(20L, TimeUnit.SECONDS)
        .build()

    /**
     * OkHttp callbacks run on background threads, so posting through this handler keeps the dialog
     * and callback calls on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Returns true only when an active network exists and reports connected; with no active
     * network the null result compares as false.
     */
    @JvmStatic
    fun checkNetworkState(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * 结果原样交给 networkSuccess，由调用方自己判断 code
     */
    @JvmStatic
    fun doPostNoHandleError(context: Context, callback: NetworkCallback, url: String, requestCode: Int, params: Map<String, *>) {
        send(postRequest(url, params), callback, requestCode, false)
    }

    @JvmStatic
    fun doPostNoHandleError(context: Context, url: String, requestCode: Int, params: Map<String, *>) {
        // The context must implement NetworkCallback, or this cast throws ClassCastException
        // before any request is sent.
        doPostNoHandleError(context, context as NetworkCallback, url, requestCode, params)
    }

    @JvmStatic
    fun doPostNoHandleError(fragment: Fragment, callback: NetworkCallback, url: String, requestCode: Int, params: Map<String, *>) {
        doPostNoHandleError(fragment.requireContext(), callback, url, requestCode, params)
    }

    /**
     * code 不是成功时提示服务端的 message 并回调 networkFailure
     */
    @JvmStatic
    fun doPostWithHandleError(context: Context, callback: NetworkCallback, url: String, requestCode: Int, params: Map<String, *>) {
        send(postRequest(url, params), callback, requestCode, true)
    }

    @JvmStatic
    fun doPostWithHandleError(context: Context, url: String, requestCode: Int, params: Map<String, *>) {
        doPostWithHandleError(context, context as NetworkCallback, url, requestCode, params)
    }

    @JvmStatic
    fun doPostWithHandleError(fragment: Fragment, callback: NetworkCallback, url: String, requestCode: Int, params: Map<String, *>) {
        doPostWithHandleError(fragment.requireContext(), callback, url, requestCode, params)
    }

    @JvmStatic
    fun doPostWithHandleError(fragment: Fragment, url: String, requestCode: Int, params: Map<String, *>) {
        doPostWithHandleError(fragment.requireContext(), fragment as NetworkCallback, url, requestCode, params)
    }

    @JvmStatic
    fun doGet(context: Context, callback: NetworkCallback, url: String, requestCode: Int) {
        send(Request.Builder().url(url).build(), callback, requestCode, false)
    }

    @JvmStatic
    fun doGet(context: Context, url: String, requestCode: Int) {
        doGet(context, context as NetworkCallback, url, requestCode)
    }

    /**
     * Null values are skipped, maps and collections are sent as JSON text, and anything else is
     * sent via toString, so an Int 5 becomes "5".
     */
    private fun postRequest(url: String, params: Map<String, *>): Request {
        val body = FormBody.Builder()
        for ((key, value) in params) {
            // 调用方放进 val 的 Map / List 按 JSON 发送，与传字符串的调用方一致
            if (value is Map<*, *> || value is Collection<*>) body.add(key, JsonUtils.toJson(value))
            else if (value != null) body.add(key, value.toString())
        }
        return Request.Builder().url(url).post(body.build()).build()
    }

    private fun send(request: Request, callback: NetworkCallback, requestCode: Int, handleError: Boolean) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post {
                    LoadingDialog.dismiss()
                    callback.networkException(requestCode, null, e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = try {
                    // use closes the response even when reading throws; the body string is read
                    // here, off the main thread.
                    response.use { it.body?.string() }
                } catch (e: IOException) {
                    mainHandler.post {
                        LoadingDialog.dismiss()
                        callback.networkException(requestCode, null, e)
                    }
                    return
                }
                mainHandler.post {
                    LoadingDialog.dismiss()
                    // A non-2xx status goes to networkFailure even when a body is present, and
                    // that body, which may be null, is passed along.
                    if (!response.isSuccessful || body == null) {
                        callback.networkFailure(requestCode, body)
                    } else if (handleError) {
                        deliverChecked(callback, requestCode, body)
                    } else {
                        callback.networkSuccess(requestCode, body)
                    }
                }
            }
        })
    }

    /**
     * A body that is not valid JSON becomes a failure without a toast.
     */
    private fun deliverChecked(callback: NetworkCallback, requestCode: Int, body: String) {
        val json = try {
            JSONObject(body)
        } catch (e: Exception) {
            callback.networkFailure(requestCode, body)
            return
        }
        // optString turns a numeric code 100 into "100", so both forms pass; a missing code gives
        // an empty string and fails.
        if (json.optString("code") == SUCCESS_CODE) {
            callback.networkSuccess(requestCode, body)
        } else {
            ToastUtil.show(json.optString("message"))
            callback.networkFailure(requestCode, body)
        }
    }
}
