package com.rs.dhb.utils

import com.rs.dhb.base.app.AppConfig

/**
 * 屏幕尺寸
 */
object ScreenUtil {

    /** 屏幕宽度（像素），应用启动时记下 */
    val screenWidth: Int
        get() = AppConfig.screenWidth
}
