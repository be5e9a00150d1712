/*
 * Wraps the Tencent push SDK. initPush sets vendor channel credentials and creates the
 * channel_id_dhb notification channel if it is absent. registerPush then sets the access id, key
 * and server suffix, registers, and passes the token to the caller on success. Channel methods use
 * NotificationManager channels, which exist only from API 26, so below that they do nothing or
 * return false.
 */
package com.rs.dhb.push.tencent

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Build
import com.rs.dhb.R
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.tencent.android.tpush.logging.TLogger
import com.tencent.tpns.baseapi.XGApiConfig
import kotlin.jvm.JvmStatic

/**
 * 腾讯信鸽推送封装类
 */
object XgPushHelper {


    /**
     * 初始化信鸽推送配置，包括第三方推送通道配置和通知渠道配置
     */
    @JvmStatic
    fun initPush(applicationContext: Context) {

        // 开发阶段打开日志
        if (com.orhanobut.logger.d.a_4) {
            XGPushConfig.enableDebug(applicationContext, true)
        }

        // Mi and Oppo ids and keys come from string resources, and enableOtherPush then turns
        // those vendor channels on.
        XGPushConfig.setMiPushAppId(applicationContext, applicationContext.getString(R.string.mi_push_appid))
        XGPushConfig.setMiPushAppKey(applicationContext, applicationContext.getString(R.string.mi_push_appkey))
        XGPushConfig.setOppoPushAppId(applicationContext, applicationContext.getString(R.string.oppo_push_appkey))
        XGPushConfig.setOppoPushAppKey(applicationContext, applicationContext.getString(R.string.oppo_push_appsecret))
        //开启多厂商推送
        XGPushConfig.enableOtherPush(applicationContext, true)


        // 创建通知渠道

        if (!XgPushHelper.hasNotificationChannel(applicationContext, "channel_id_dhb")) {
            val channelId = "channel_id_dhb"
            XGPushManager.createNotificationChannel(
                applicationContext, channelId,
                applicationContext.getString(R.string.channel_name), true, true, false, null
            )
        }
    }

    /**
     * 注册推送
     *
     * @param method 注册成功回调
     */
    @JvmStatic
    fun registerPush(
        context: Context,
        accessId: Long,
        accessKey: String,
        ip: String,
        method: (Any) -> Unit
    ) {

        // The access id, key and server suffix are written into config before registerPush runs,
        // so registration uses them.
        XGPushConfig.setAccessId(context, accessId)
        XGPushConfig.setAccessKey(context, accessKey)

        XGApiConfig.setServerSuffix(context, ip)
        XGPushManager.registerPush(context, object : XGIOperateCallback {
            // On failure the message string is built and dropped, and method is never called, so
            // callers get no failure signal.
            override fun onFail(data: Any, code: Int, msg: String) {
                "注册失败，错误码：" + code + ",错误信息：" + msg

            }

            override fun onSuccess(data: Any, flag: Int) {
                "注册成功，设备token为：" + data
                // The token arrives as data of type Any and is passed on unchanged.
                method(data)
            }

        })
    }

    @JvmStatic
    fun resetBadgeNum(context: Context) {
        XGPushConfig.resetBadgeNum(context)
    }

    /**
     * Calls method only on success. A failed unregistration builds a message and does nothing
     * else.
     */
    private class UnregisterCallback(private val method: () -> Unit) : XGIOperateCallback {
        override fun onSuccess(data: Any, flag: Int) {
            method()
        }

        override fun onFail(data: Any, errCode: Int, msg: String) {
            "反注册失败，错误码：$errCode,错误信息：$msg"
        }
    }


    /**
     * 创建通知渠道
     *
     *
     * SDK <= 25，不做处理
     * SDK > 25，创建通知渠道
     *
     * @param isEnableVibration 是否震动
     * @param isEnableLight 是否呼吸灯
     */

    fun createNotificationChannel2(
        context: Context,
        channelId: String,
        channelName: String?,
        isEnableVibration: Boolean,
        isEnableLight: Boolean,
        isBadgeDot: Boolean,
        soundUri: Uri?
    ) {
        // NotificationChannel exists from API 26 (O), so older devices only log.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            TLogger.ii("XGPushManager", "CreateNotificationChannel SDK < 26")
        } else {
            // Importance is fixed at IMPORTANCE_HIGH. Vibration and lights follow the flags.
            val channel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_HIGH
            )

            // 是否开启震动
            channel.enableVibration(isEnableVibration)
            // 是否开启闪光
            channel.enableLights(isEnableLight)
            val manager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * 删除通知渠道
     */

    fun deleteNotificationChannel(
        context: Context,
        channelId: String
    ) {
        // Deletes the first channel whose id matches, then returns. A missing id, or an API level
        // below 26, changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channels = notificationManager.notificationChannels
            for (channel in channels) {
                if (channel.id == channelId) {
                    channel.id
                    notificationManager.deleteNotificationChannel(channelId)
                    return
                }
            }
        }
    }


    /**
     * 设置角标数量
     * @param num 角标数量
     */
    fun setBadgeNum(context: Context, num: Int) {
        XGPushConfig.setBadgeNum(context, num)
    }

    /**
     * 反注册
     * @param application 上下文application
     * @param method 成功回调
     */
    fun unregisterPush(application: Context, method: () -> Unit) {
        XGPushManager.unregisterPush(application, UnregisterCallback(method))
    }

    fun getToken2(application: Context): String {
        return XGPushConfig.getToken(application)
    }

    /**
     * 是否已经创建id为channelId的通知渠道
     */

    fun hasNotificationChannel(
        context: Context,
        channelId: String
    ): Boolean {
        // True only on API 26 and above when a channel with this exact id exists. A null channel
        // list or an older API gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val notificationChannels = notificationManager.notificationChannels
            if (notificationChannels != null) {
                for (channel in notificationChannels) {
                    if (channel.id == channelId) {
                        return true
                    }
                }
            }
        }
        return false
    }

}
