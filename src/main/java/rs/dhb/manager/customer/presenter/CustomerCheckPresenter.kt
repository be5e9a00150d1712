/*
 * Checks a customer by asking MSelectClientPresenter to select that client, and calls
 * onCheckPassed only when the switch listener reports onSwitched. The shown code passes on no
 * failure callback.
 */
package rs.dhb.manager.customer.presenter

import android.content.Context
import rs.dhb.manager.order.presenter.MSelectClientPresenter

/**
 * 打开在线下单购物车前的客户检查：服务端接受该客户作为购物车客户即为通过
 */
class CustomerCheckPresenter {

    fun checkCustomer(context: Context, clientId: String, callback: Callback) {
        MSelectClientPresenter().selectClient(context, clientId, object : MSelectClientPresenter.OnSwitchListener {
            override fun onSwitched() {
                callback.onCheckPassed()
            }
        })
    }

    interface Callback {
        fun onCheckPassed()
    }
}
