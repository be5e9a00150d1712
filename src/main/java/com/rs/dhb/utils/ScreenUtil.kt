package com.rs.dhb.utils

import com.rs.dhb.base.app.DhbApplication

/**
 * 屏幕尺寸
 */
object ScreenUtil {

    /** 屏幕宽度（像素） */
    val screenWidth: Int
        get() = DhbApplication.instance.resources.displayMetrics.widthPixels
}
