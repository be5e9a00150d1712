/*
 * Loads a product image into a view with Glide and falls back to a drawable when there is no
 * address.
 */
package com.rs.dhb.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.rs.dhb.R

/**
 * 商品图片：加载中显示 R.drawable.invalid，地址为空或加载失败显示 R.drawable.invalid2
 */
object GoodsImageLoader {

    fun load(context: Context, imageView: ImageView?, url: String?) {
        if (imageView == null) return
        // Null and empty addresses skip the request and show the fallback at once, with no
        // placeholder.
        if (url.isNullOrEmpty()) {
            Glide.with(context).load(R.drawable.invalid2).into(imageView)
            return
        }
        Glide.with(context)
            .load(url)
            .placeholder(R.drawable.invalid)
            .error(R.drawable.invalid2)
            .into(imageView)
    }
}
