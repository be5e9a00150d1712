/*
 * Maps CustomView's loaded and error callbacks onto customListSuccess and customListFail, which
 * the client-choosing screen implements.
 */
package rs.dhb.manager.order.view

import rs.dhb.manager.home.model.CustomResult

/**
 * 在线下单选客户页面的 view：把 OrderClientListPresenter 的回调转给页面
 */
interface MCustomChooseOnLineView : CustomView {

    fun customListSuccess(data: CustomResult.CustomData)

    fun customListFail(obj: Any?)

    override fun onCustomLoaded(data: CustomResult.CustomData) = customListSuccess(data)

    override fun onCustomError(error: Any?) = customListFail(error)
}
