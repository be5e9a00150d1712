/*
 * A state page for the multistatepage container: the library builds the view through
 * onCreateMultiStateView and then calls onMultiStateViewCreate, where a click is wired to the
 * retry lambda.
 */
package com.rs.dhb.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.rs.dhb.R
import com.zy.multistatepage.MultiState
import com.zy.multistatepage.MultiStateContainer

/**
 * 加载失败 / 无数据 状态页：显示“暂无数据”，点击后回调重试
 */
class EmptyMultiState : MultiState() {

    private var onRetry: (() -> Unit)? = null

    override fun onCreateMultiStateView(
        context: Context,
        inflater: LayoutInflater,
        container: MultiStateContainer
    ): View {
        return TextView(context).apply {
            gravity = Gravity.CENTER
            setText(R.string.no_data)
        }
    }

    override fun onMultiStateViewCreate(view: View) {
        // The field is read when the click happens, so a listener set later still works; with none
        // set, a click does nothing.
        view.setOnClickListener { onRetry?.invoke() }
    }

    fun setOnRetryListener(listener: () -> Unit) {
        onRetry = listener
    }
}
