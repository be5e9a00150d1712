/*
 * Base activity for lists with pull-to-refresh and load-more on a SmartRefreshLayout. Subclasses
 * supply the layout, the adapter and `getServerDataByRefreshView`. A refresh fetches
 * `startPageId`, and load-more fetches `providePageId()`. `loadState` records which kind of
 * request is running. The subclass calls `loadFinish` when a response arrives to stop the
 * animations, update load-more and, after a refresh, clear the old rows.
 */
package rs.dhb.manager.base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.daggerbase.MBaseMvpActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

abstract class MBaseRefershActivity : MBaseMvpActivity(), OnRefreshLoadMoreListener {

    /**
     * These are companion variables, so one mutable copy is shared by every subclass and instance.
     */
    companion object {
        var startPageId = 0

        var lastPageId = 0

        var pageSize = 10

        var firstPage = 1
    }

    enum class LOAD_STATE {
        REFERSH, LOAD_MORE
    }

    /**
     * Set to LOAD_MORE only by `onLoadMore`. Every refresh sets it back to REFERSH.
     */
    var loadState = LOAD_STATE.REFERSH
    var isFirst = true

    abstract fun getRefershView(): SmartRefreshLayout?
    abstract fun getBaseAdapter(): BaseQuickAdapter<*, BaseViewHolder>?

    fun resetRefershView() {
        // Both are finished because either animation may be running.
        getRefershView()?.finishRefresh()
        getRefershView()?.finishLoadMore()
    }

    /**
     * By default, `provideHasNextPage` returns `firstPage` (1) and `enableLoadMore` is true, so
     * load-more stays enabled until a subclass reports otherwise.
     */
    fun setCanLoadMore() {
        // 1 means the server reports another page
        if (provideHasNextPage() == 1 && enableLoadMore()) {
            getRefershView()?.setEnableLoadMore(true)
        } else {
            getRefershView()?.setEnableLoadMore(false)
        }
    }

    private fun resetData() {
        // Clears the adapter's backing list without notifying it; the caller must add the new rows
        // and refresh the view.
        getBaseAdapter()?.getData()?.clear()
    }

    open fun providePageId(): Int {
        return Companion.lastPageId
    }

    open fun provideHasNextPage(): Int {
        return firstPage
    }

    abstract fun getServerDataByRefreshView(pageId: Int)


    protected fun setEmptyView() {
        // A null adapter makes the check false, so the empty view is hidden rather than shown.
        if (getBaseAdapter()?.getData()?.isNullOrEmpty() == true) {
            showEmptyView(getEmptyStrResId())
        } else {
            hideEmptyView()
        }
    }

    open fun getEmptyStrResId(): Int = R.string.zanwushuju_prb

    override fun onRefresh(refreshLayout: RefreshLayout) {
        firstRefreshRequstServer()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadState = LOAD_STATE.LOAD_MORE
        getServerDataByRefreshView(providePageId())
    }

    /**
     * Call this before adding the fetched rows: after a refresh, it empties the list, and anything
     * added earlier would be lost.
     */
    fun loadFinish() {
        resetRefershView()
        setCanLoadMore()
        if (loadState == LOAD_STATE.REFERSH) {
            resetData()
        }
    }

    override fun initData() {
        firstRefreshRequstServer()
    }

    override fun initView() {
        getRefershView()?.let {
            // This listener already covers both refresh and load-more. Load-more is registered
            // again and enabled only if the subclass allows it.
            it.setOnRefreshLoadMoreListener(this)
            if (enableLoadMore()) {
                it.setOnLoadMoreListener(this)
                it.setEnableLoadMore(true)
            }
        }
    }

    open fun resetLoadState() {
        loadState = LOAD_STATE.REFERSH
    }

    open fun enableLoadMore(): Boolean {
        return true
    }

    protected fun firstRefreshRequstServer() {
        loadState = LOAD_STATE.REFERSH
        getServerDataByRefreshView(Companion.startPageId)
        // `isFirst` changes only after the request is issued, so `isFirstLoad()` still returns
        // true inside the first `getServerDataByRefreshView` call.
        isFirst = false
    }

    open fun isFirstLoad() = isFirst

    open fun isLoadStateRefersh(): Boolean {
        return loadState == LOAD_STATE.REFERSH
    }

}
