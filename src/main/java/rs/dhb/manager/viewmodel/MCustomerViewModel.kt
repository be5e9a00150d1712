/*
 * Keeps the selected customer in customerLiveData. updateCustomer sets the value directly, so it
 * must be called on the main thread, and passing null clears it.
 */
package rs.dhb.manager.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import rs.dhb.manager.home.model.CommonMCustom

/**
 * 在线下单购物车当前选中的客户（含业务员），变更后通知观察者
 */
class MCustomerViewModel(application: Application) : AndroidViewModel(application) {

    val customerLiveData = MutableLiveData<CommonMCustom?>()

    fun updateCustomer(customer: CommonMCustom?) {
        customerLiveData.value = customer
    }
}
