/*
 * Callback contract for online staff data; implementers must handle success, while the error
 * callback defaults to a no-op.
 */
package rs.dhb.manager.order.view

import com.rs.dhb.daggerbase.BaseView
import rs.dhb.manager.home.model.MOnLineStaffDataModel

interface OnlineStaffView : BaseView {
    fun onOnlineStaffError(error: Any?) {}
    fun onOnlineStaffLoaded(data: MOnLineStaffDataModel.MOnLineStaffData)
}
