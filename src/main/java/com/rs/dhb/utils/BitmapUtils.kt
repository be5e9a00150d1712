/*
 * Turns encoded image bytes into a Bitmap through a single BitmapFactory call.
 */
package com.rs.dhb.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * 图片字节（PNG/JPEG 等编码数据）转 Bitmap
 */
object BitmapUtils {

    /** 空数组或无法解码时返回 null */
    fun bytesToBitmap(bytes: ByteArray?): Bitmap? {
        // A null array is caught before the decode call, so it never reaches BitmapFactory.
        if (bytes == null || bytes.isEmpty()) return null
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
