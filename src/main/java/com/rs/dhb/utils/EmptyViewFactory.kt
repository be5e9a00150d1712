/*
 * Inflates a new placeholder view for empty lists on every call.
 */
package com.rs.dhb.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.rs.dhb.R

/**
 * 列表无数据时显示的空视图（R.layout.empty_layout）
 */
object EmptyViewFactory {

    /**
     * With a null root, the layout_ attributes of the layout's top element are dropped, so the
     * parent supplies the layout params.
     */
    fun createEmptyView(context: Context): View =
        LayoutInflater.from(context).inflate(R.layout.empty_layout, null)
}
