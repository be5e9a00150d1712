/*
 * A popup attached to an anchor view that holds the bill-conditions view, bound from the
 * constructor's arguments. Closing it calls onDismissed.
 */
package rs.dhb.manager.business.inboundOrder.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.AttachPopupView
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.InboundAddFilterModel
import data.dhb.db.InboundAddGoodsRequest

/**
 * 挂在标题栏下的单据条件弹窗（内容为 MInboundAddConditionView），关闭时回调 onDismissed
 */
@SuppressLint("ViewConstructor")
class MInboundAddConditionPopup(
    context: Context,
    private val fragment: Fragment,
    private val filterModel: InboundAddFilterModel?,
    private val request: InboundAddGoodsRequest,
    private val callback: MInboundAddConditionView.InboundCallback?,
    private val onDismissed: () -> Unit
) : AttachPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_m_inbound_add_condition

    override fun onCreate() {
        super.onCreate()
        // The condition view is bound whenever the popup's content is created, using the fragment,
        // filters, request and callback given to the constructor.
        findViewById<MInboundAddConditionView>(R.id.conditionView)
            .initViewData(fragment, filterModel, request, callback)
    }

    override fun onDismiss() {
        super.onDismiss()
        // onDismissed runs after the library's own dismiss handling.
        onDismissed()
    }

    /** 显示在 view 下方 */
    fun showAt(view: View): MInboundAddConditionPopup {
        XPopup.Builder(context).F(view).r(this)
        show()
        // Returns the popup itself, so a caller can chain calls or keep a reference.
        return this
    }
}
