/*
 * Opens a single-image preview dialog anchored to the tapped view.
 */
package com.rs.dhb.utils

import android.view.View
import com.rs.dhb.R
import com.rs.dhb.view.ImagePreviewDialog

/**
 * 点击图片后全屏预览这一张图
 */
object CommonPreviewHelper {

    /** 没有图片地址时不预览 */
    fun preview(anchor: View, imageUrl: String?) {
        if (imageUrl.isNullOrEmpty()) return
        val dialog = ImagePreviewDialog(anchor.context, arrayOf(imageUrl))
        dialog.setAnimationStyle(R.style.DialogAnim)
        // Index 0 selects the only image in the one-element array.
        dialog.show(anchor, 0)
    }
}
