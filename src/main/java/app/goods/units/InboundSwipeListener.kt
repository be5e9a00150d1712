/*
 * Forwards the two swipe-menu buttons of one row to IOnItemChange: each click first calls i() on
 * the swipe layout, then reports the row's position, goods data and first cached option.
 */
package app.goods.units

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import rs.dhb.manager.business.inboundOrder.adapter.MInboundConfirmAdapter.AdapterWrap
import rs.dhb.manager.business.inboundOrder.adapter.MInboundConfirmAdapter.IOnItemChange
import rs.dhb.manager.view.MCartRemarkAndDeleteView

/**
 * 入库滑动菜单事件监听器
 * 处理滑动菜单中两个按钮的点击回调
 */
class InboundSwipeListener(
    private val swipeLayout: SwipeMenuLayout,
    private val listener: IOnItemChange?,
    private val adapter: BaseQuickAdapter<out Any, BaseViewHolder>,
    private val position: Int,
    private val itemData: AdapterWrap
) : MCartRemarkAndDeleteView.OnRemarkAndDeleteViewClickListener {

    /**
     * position is the value captured at construction; an empty caches list makes first() throw.
     */
    override fun onRemarkClick() {
        swipeLayout.i()
        listener?.onNumAdd(adapter, position, itemData.data, itemData.caches.first())
    }

    override fun onDeleteClick() {
        swipeLayout.i()
        listener?.onNumSubtract(adapter, position, itemData.data, itemData.caches.first())
    }
}
