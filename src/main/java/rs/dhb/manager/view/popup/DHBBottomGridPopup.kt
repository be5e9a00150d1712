/*
 * A bottom popup that shows items in a four-column grid through a BaseQuickAdapter built in
 * onCreate. Each cell binds an ItemModel's title and icon. Tapping a cell reports this popup and
 * the tapped position. The cancel text closes the popup.
 */
package rs.dhb.manager.view.popup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.rs.dhb.R

/**
 * 底部宫格操作菜单：每项一个图标加标题，点击把弹窗和位置交给 onItemClick（由调用方决定是否关闭）
 */
@SuppressLint("ViewConstructor")
class DHBBottomGridPopup(
    context: Context,
    private val items: List<ItemModel>,
    private val onItemClick: (DHBBottomGridPopup, Int) -> Unit
) : BottomPopupView(context) {

    /**
     * icon is a drawable resource id, passed to setImageResource.
     */
    class ItemModel(val title: String, val icon: Int)

    override fun getImplLayoutId(): Int = R.layout.popup_bottom_grid

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        val adapter = object : BaseQuickAdapter<ItemModel, BaseViewHolder>(R.layout.item_bottom_grid) {
            override fun convert(helper: BaseViewHolder, item: ItemModel) {
                helper.setText(R.id.tvItemTitle, item.title)
                helper.setImageResource(R.id.ivItemIcon, item.icon)
            }
        }
        // The position equals the item's index in items, because items is handed to the adapter as
        // its data.
        adapter.setOnItemClickListener { _, _, position -> onItemClick(this, position) }
        findViewById<RecyclerView>(R.id.recyGrid).apply {
            layoutManager = GridLayoutManager(context, 4)
            this.adapter = adapter
        }
        adapter.setNewData(items)
    }

    fun showPopup(): BasePopupView = XPopup.Builder(context).r(this).S()
}
