package com.rs.dhb.utils

import com.rs.dhb.base.app.DhbApplication

/**
 * 读取 dimen 资源
 */
object DimenUtils {

    /** 像素值（取整） */
    fun getDimenPx(dimenRes: Int): Int = DhbApplication.instance.resources.getDimensionPixelSize(dimenRes)

    /** 像素值（浮点） */
    fun getDimen(dimenRes: Int): Float = DhbApplication.instance.resources.getDimension(dimenRes)
}
