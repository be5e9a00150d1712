/*
 * Callback contract for custom data; implementers must handle success, while errors default to a
 * no-op.
 */
package rs.dhb.manager.order.view

import com.rs.dhb.daggerbase.BaseView
import rs.dhb.manager.home.model.CustomResult

interface CustomView : BaseView {
    fun onCustomError(error: Any?) {}
    fun onCustomLoaded(data: CustomResult.CustomData)
}
