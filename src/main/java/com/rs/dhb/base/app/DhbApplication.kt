/*
 * Application subclass that prepares shared state once per process before any screen runs. It
 * first publishes itself as instance and AppConfig.appContext and records the screen width. Then
 * it initialises the local database, image loading, the default refresh header, domains, push and
 * routing. One of the two lifecycle callbacks keeps currentActivity on the last created or resumed
 * Activity through a weak reference, so a finished screen can still be collected. Setting instance
 * and appContext first matters because the AppConfig helpers and C read them.
 */
package com.rs.dhb.base.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`
import com.facebook.drawee.backends.pipeline.Fresco
import com.orm.SugarContext
import com.rs.dhb.config.APPConfigResult
import com.rs.dhb.push.tencent.XgPushHelper
import com.rs.dhb.tools.okhttp.domain.DomainManager
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import rs.dhb.manager.Utils.ActivityLifecycleLogger
import rs.dhb.manager.Utils.AppRouteGroup
import java.lang.ref.WeakReference

/**
 * 应用入口：初始化本地数据库、图片加载与域名配置，记录当前前台 Activity
 */
class DhbApplication : Application() {

    /** 最近创建或恢复的 Activity（没有时引用为空） */
    var currentActivity: WeakReference<Activity> = WeakReference(null)

    override fun onCreate() {
        super.onCreate()
        // instance is lateinit, so reading it before this line throws
        // UninitializedPropertyAccessException.
        instance = this
        AppConfig.appContext = this
        // Read once at startup, so it holds the width in the orientation current at launch.
        AppConfig.screenWidth = resources.displayMetrics.widthPixels
        // 本地单据缓存（GoodsDao）用 Sugar ORM，商品图片用 Fresco 的 SimpleDraweeView
        SugarContext.init(this)
        Fresco.initialize(this)
        // 布局里的 SmartRefreshLayout 都不带头部：没有头部时下拉与 autoRefresh 都不会开始刷新
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        registerActivityLifecycleCallbacks(ActivityLifecycleLogger())
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Creation and resume both move the reference, so the screen most recently brought
                // forward is the one held.
                currentActivity = WeakReference(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = WeakReference(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Clears the reference only when the destroyed Activity is the tracked one. For
                // example, if A opens B and B resumes, destroying A leaves B as current.
                if (currentActivity.get() === activity) currentActivity = WeakReference(null)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        DomainManager.init(this)
        XgPushHelper.initPush(this)
        // 没有 ARouter 的注解处理器与注册插件：先登记 ARouter 自带的服务分组（拦截器服务在 init 时取用），
        // init 后登记本应用的路由表
        LogisticsCenter.addRouteGroupDynamic("arouter", `ARouter$$Group$$arouter`())
        ARouter.init(this)
        // Registered after init, as the comment above requires, so the app's own routes join the
        // initialised router.
        ARouter.getInstance().addRouteGroup(AppRouteGroup)
    }

    companion object {
        /** 微信开放平台 AppID 在偏好设置中的键 */
        const val WXAPPID = "WXAPPID"

        /**
         * Assigned in onCreate, so Java code can read it statically once the application has
         * started.
         */
        @JvmStatic
        lateinit var instance: DhbApplication

        /** 订货端公司的 App 配置（DingHuo/systemSet） */
        @JvmField
        var appConfig: APPConfigResult.APPConfigData? = null
    }
}
