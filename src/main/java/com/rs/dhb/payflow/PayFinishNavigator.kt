/*
 * Starts PayFinishNewActivity with fields copied from a PayFinishJumpModel. openDepositPayFinish
 * builds that model for deposit payments and delegates to openPayFinish, and a null model starts
 * nothing.
 */
package com.rs.dhb.payflow

import android.app.Activity
import android.content.Intent
import com.rs.dhb.pay.activity.PayFinishNewActivity
import com.rs.dhb.pay.model.PayFinishJumpModel
import com.rs.dhb.pay.model.PayType
import com.rs.dhb.utils.CollaboratorUtil

/**
 * 支付完成页导航器。
 */
object PayFinishNavigator {

    /** 打开支付完成页。 */
    fun openPayFinish(activity: Activity, model: PayFinishJumpModel?) {
        if (model == null) return
        val intent = Intent(activity, PayFinishNewActivity::class.java)
        // Each extra is added only when its value is non-null, so the finish page sees a missing
        // key rather than a null. The model's money is stored under the key paymoney.
        model.getType()?.let { intent.putExtra("type", it) }
        model.getMethod()?.let { intent.putExtra("method", it) }
        model.getCompany_id()?.let { intent.putExtra("company_id", it) }
        model.getPre_pay_orders_id()?.let { intent.putExtra("pre_pay_orders_id", it) }
        model.money?.let { intent.putExtra("paymoney", it) }
        model.orderNum?.let { intent.putExtra("orderNum", it) }
        model.pay_sn?.let { intent.putExtra("pay_sn", it) }
        model.trans_id?.let { intent.putExtra("trans_id", it) }
        model.outTradeNo?.let { intent.putExtra("outTradeNo", it) }
        model.paytype_name?.let { intent.putExtra("paytype_name", it) }
        activity.startActivity(intent)
    }

    /** 以 depositpay 支付方式打开支付完成页。 */
    fun openDepositPayFinish(activity: Activity, ordersId: String?, money: String?) {
        // The company id is read at call time. The orders id fills both pre_pay_orders_id and
        // orderNum, so the finish page receives it under both keys.
        val companyId = CollaboratorUtil.getCompanyId()
        openPayFinish(
            activity,
            PayFinishJumpModel()
                .setType(PayType.PAY.getName())
                .setMethod(DepositPayConstants.DEPOSIT_PAY_METHOD)
                .setCompany_id(companyId)
                .setPre_pay_orders_id(ordersId)
                .setMoney(money)
                .apply { orderNum = ordersId }
        )
    }
}
