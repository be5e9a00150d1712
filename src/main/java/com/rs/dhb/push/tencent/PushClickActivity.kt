/*
 * PushRouter.handleIntent sees the intent first. Only when it returns true and the intent carries
 * a data Uri does this screen open an order detail.
 */
package com.rs.dhb.push.tencent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.rs.dhb.config.ConfigHelper
import com.rs.dhb.order.activity.OrderDetailActivity
import rs.dhb.manager.order.activity.MOrderDetailActivity

/**
 * 推送点击页：通知带来的地址（dhbpush://order?id=订单id&companyId=公司id）先交给 PushRouter
 * （没有会话去登录、公司不同去切换供应商），可以继续时打开该订单：管理端登录打开管理端订单详情，否则订货端订单详情。
 * 登录后 PushRouter.dispatchPendingIntent 把暂存的地址再交回本页。
 */
class PushClickActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.data
        if (PushRouter.handleIntent(intent, this) && url != null) {
            val id = url.getQueryParameter("id")
            // The two detail screens read the id under different extra keys, "id" and "orderid";
            // an absent id parameter passes null.
            startActivity(
                if (ConfigHelper.isManngerLogin()) Intent(this, MOrderDetailActivity::class.java).putExtra("id", id)
                else Intent(this, OrderDetailActivity::class.java).putExtra("orderid", id)
            )
        }
        finish()
    }
}
