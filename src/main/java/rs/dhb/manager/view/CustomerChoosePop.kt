/*
 * This attach-style popup shows layout_customer_choose_pop. customChooseView finds the chooser
 * inside that layout on first access and then keeps the reference.
 */
package rs.dhb.manager.view

import android.annotation.SuppressLint
import android.content.Context
import com.lxj.xpopup.core.AttachPopupView
import com.rs.dhb.R
import com.rs.dhb.view.MCustomChooseView

/**
 * 在线下单购物车标题下方弹出的客户 / 业务员选择栏
 */
@SuppressLint("ViewConstructor")
class CustomerChoosePop(context: Context) : AttachPopupView(context) {

    val customChooseView: MCustomChooseView by lazy { findViewById(R.id.customChooseView) }

    override fun getImplLayoutId(): Int = R.layout.layout_customer_choose_pop
}
