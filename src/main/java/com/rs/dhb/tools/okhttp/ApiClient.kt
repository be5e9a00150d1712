/*
 * Builds one shared OkHttp client and Retrofit instance for the app's API interfaces, and keeps
 * the client's Authorization header in step with the login key. Initialization runs in source
 * order: first the interceptors, then the init block that fills the auth header, then retrofit
 * through buildClient. Each API proxy is created from retrofit on first access. addAuthHeader
 * edits defaultHeaders in place, so the client itself is never rebuilt.
 */
package com.rs.dhb.tools.okhttp

import com.orhanobut.logger.d
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.config.ConfigHelper
import com.rs.dhb.tools.okhttp.api.CloudFundsApi
import com.rs.dhb.tools.okhttp.api.OrderApi
import com.rs.dhb.tools.okhttp.api.PassportApi
import com.rs.dhb.tools.okhttp.api.PrintApi
import com.rs.dhb.tools.okhttp.api.WarehouseApi
import com.rs.dhb.tools.okhttp.api.WorkbenchApi
import com.rs.dhb.tools.okhttp.domain.BASE_URL
import com.rs.dhb.tools.okhttp.interceptor.ErrorInterceptor
import com.rs.dhb.tools.okhttp.interceptor.HeaderInterceptor
import com.zenvidex.dhbplugin.util.PreferenceUtils
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.y.a.a
import retrofit2.y.b.c

object ApiClient {

    /**
     * 通用请求头
     */
    private val headerInterceptor = Interceptor { chain -> addRequestHeaders(chain) }


    /**
     * 默认header
     */
    private val defaultHeaders: HeaderInterceptor = HeaderInterceptor.Builder()
        .addHeader("Device-Type", "android")
        .build()


    /**
     * Has to stay below defaultHeaders, because Kotlin runs initializers and init blocks in source
     * order and addAuthHeader would otherwise reach defaultHeaders before it is assigned.
     */
    init {
        addAuthHeader()
    }

    /**
     * Built once, after the headers are ready, so the client holds the already filled
     * defaultHeaders instance.
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)  // 直接使用常量URL
        .addConverterFactory(c.f())
        .addConverterFactory(a.f())
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .client(buildClient())
        .build()

    @JvmStatic
    val passportApi: PassportApi by lazy { retrofit.create(PassportApi::class.java) }

    @JvmStatic
    val warehouseApi: WarehouseApi by lazy { retrofit.create(WarehouseApi::class.java) }

    @JvmStatic
    val workbenchApi: WorkbenchApi by lazy { retrofit.create(WorkbenchApi::class.java) }

    @JvmStatic
    val orderApi: OrderApi by lazy { retrofit.create(OrderApi::class.java) }

    @JvmStatic
    val printApi: PrintApi by lazy { retrofit.create(PrintApi::class.java) }

    @JvmStatic
    val cloudFundsApi: CloudFundsApi by lazy { retrofit.create(CloudFundsApi::class.java) }

    class TrustAllCertificates : X509TrustManager {
        override fun checkClientTrusted(
            chain: Array<X509Certificate>,
            authType: String
        ) {
        }

        override fun checkServerTrusted(
            chain: Array<X509Certificate>,
            authType: String
        ) {
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }

    private fun trustAllSsl(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // 信任所有证书
        val trustAllCerts: Array<TrustManager> = arrayOf(
            TrustAllCertificates()
        )

        // 安装信任管理器
        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, trustAllCerts, SecureRandom())

        // 创建 SSLSocketFactory
        val sslSocketFactory = sslContext.socketFactory

        // 关键步骤：同时设置信任证书和主机名验证
        builder.sslSocketFactory(sslSocketFactory, trustAllCerts[0] as X509TrustManager)
        builder.hostnameVerifier { hostname, session -> allowAllHostnames(hostname, session) }

        return builder
    }

    /**
     * Application interceptors run in the order they are added, so ErrorInterceptor wraps both
     * header steps, and the logging network interceptor sees the request after they have run.
     */
    private fun buildClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .addNetworkInterceptor(createLoggingInterceptor())
            .addInterceptor(ErrorInterceptor)
            .addInterceptor(headerInterceptor)
            .addInterceptor(defaultHeaders)
            .connectTimeout(20L, TimeUnit.SECONDS)
            .readTimeout(20L, TimeUnit.SECONDS)

        if (d.a_4) {
            trustAllSsl(builder)
        }

        return builder.build()
    }


    /**
     * Logs full bodies only when d.a_4 is true; otherwise the level is NONE and nothing is
     * printed.
     */
    private fun createLoggingInterceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor()
        if (!d.a_4) {
            interceptor.level = HttpLoggingInterceptor.Level.NONE
        } else {
            interceptor.level = HttpLoggingInterceptor.Level.BODY
        }
        return interceptor
    }


    private fun allowAllHostnames(hostname: String?, session: SSLSession?): Boolean {
        return true
    }

    /**
     * The random UUID's 36 characters lose their four dashes, leaving a 32-character id.
     */
    private fun addRequestHeaders(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
            .newBuilder()
            .addHeader("Content-Type", "application/json")
            .addHeader("charset", "UTF-8")
            .addHeader(
                "X-Request-Id",
                UUID.randomUUID().toString().replace("-", "")
            )
            .build()
        return chain.proceed(request)
    }

    /**
     * Uses the manager key when isManngerLogin() is true and the normal key otherwise. Only a null
     * in-memory key falls back to the stored preference, so a non-null empty key skips the
     * fallback and ends up removing the header.
     */
    @JvmOverloads
    fun addAuthHeader(interceptor: HeaderInterceptor = defaultHeaders) {
        var sKey = if (ConfigHelper.isManngerLogin()) {
            AppConfig.mSKey
                ?: PreferenceUtils.getString(DhbApplication.instance, "p_mskey")
        } else
                AppConfig.skey
                    ?: PreferenceUtils.getString(DhbApplication.instance, "p_skey")

        // An empty or missing key removes the header instead of sending an empty value.
        if (sKey.isNullOrEmpty()) {
            interceptor.headers.remove("Authorization")
        } else {
            interceptor.headers["Authorization"] = sKey
        }
    }

    fun resetHeaders() {
        addAuthHeader()
    }
}
