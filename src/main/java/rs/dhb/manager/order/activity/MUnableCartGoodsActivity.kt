/*
 * Lists the cart goods that need manual handling and lets the user clear them all. start
 * serializes an MUnableCartGoodsModel to JSON and passes it as an intent extra. initData parses
 * the extra back, and MOnLineCartGoodsListGroup builds the items from the model's error and
 * invalid groups for MOnLineCartAdapter. The title bar's right action asks for confirmation, then
 * the presenter created in initView is asked to delete every item the adapter holds.
 */
package rs.dhb.manager.order.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.rs.dhb.R
import com.rs.dhb.utils.EmptyViewFactory
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.view.DHBLinearLayoutManager
import kotlinx.android.synthetic.main.activity_m_error.goodsList
import rs.dhb.manager.adapter.MOnLineCartAdapter
import rs.dhb.manager.base.MNewBaseActivity
import rs.dhb.manager.cart.MOnLineCartGoodsListGroup
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem
import rs.dhb.manager.goods.model.MUnableCartGoodsModel
import rs.dhb.manager.goods.present.MOnLineCartOperationPersent
import rs.dhb.manager.view.DHBDialogNew

/**
 * Description:购物车异常商品-手动处理
 */
class MUnableCartGoodsActivity : MNewBaseActivity() {
    //数据集合
    var mGroup: MOnLineCartGoodsListGroup? = null

    //请求后台的类
    var mPresent: MOnLineCartOperationPersent? = null

    var mGoodsAdapter: MOnLineCartAdapter? = null

    /**
     * override page config
     *
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_m_error)
    }

    override fun initData() {
        mGroup = MOnLineCartGoodsListGroup()
        // Any failure in reading, parsing or building the items is printed and swallowed. In that
        // case mGoodsAdapter stays null, the list is never filled and the clear action does
        // nothing.
        try {
            val unableCartGoodsModelStr = intent.getStringExtra(extraGoodsModelKey)
            val unableCartGoodsModel =
                JsonUtils.fromJsonOrNull<MUnableCartGoodsModel>(
                    unableCartGoodsModelStr,
                    MUnableCartGoodsModel::class.java
                )
            // setAdapter reaches goodsList through the synthetic view import, so it depends on
            // activity_m_error having been set as the content view.
            setAdapter(mGroup!!.buildGoodsItems(
                unableCartGoodsModel.mErrorListGroup,
                unableCartGoodsModel.mInvalidListGroup
            ))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initView() {
        mPresent = MOnLineCartOperationPersent()
        setPageTitle("异常商品清单")
        setRightAction("全部清除") {
            DHBDialogNew.Build(context).setMessage("确定清除全部异常商品吗？").setListener(object : DHBDialogNew.OnDialogListener {
                override fun onConfirm() {
                    clearAllExceptionGoods()
                }
            }).build().showDialog()
        }
    }


    private fun clearAllExceptionGoods() {
        // Runs only when both the adapter and the presenter exist. If the adapter's list is null,
        // an empty list is sent instead.
        mGoodsAdapter?.let { adapter ->
            mPresent?.requestDeleteGoods(this, adapter.getCartList().orEmpty()) {
                // Runs only inside the callback given to requestDeleteGoods. It empties the
                // adapter's own list in place, and the notify then shows the empty view set in
                // setAdapter.
                mGoodsAdapter?.getCartList()?.clear()
                mGoodsAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun setAdapter(goodsItems: ArrayList<MOnlineCartGoodsItem>) {
        goodsList.layoutManager = DHBLinearLayoutManager(context)
        mGoodsAdapter = MOnLineCartAdapter(this, null, goodsItems)

        goodsList.adapter = mGoodsAdapter
        // Shown whenever the adapter's list is empty, for example after clear-all or when no items
        // were built.
        mGoodsAdapter?.emptyView = EmptyViewFactory.createEmptyView(context)
    }


    companion object {
        /**
         * start writes the extra and initData reads it with this same key, so the two stay in step
         * only through this constant.
         */
        const val extraGoodsModelKey = "1"
        fun start(activity: Activity, mUnableCartGoodsModel: MUnableCartGoodsModel) {
            // If serializing or launching throws, the error is only printed, and the caller gets
            // no signal that the screen did not open.
            try {
                val intent = Intent(activity, MUnableCartGoodsActivity::class.java)
                intent.putExtra(extraGoodsModelKey, JsonUtils.toJson(mUnableCartGoodsModel))
                activity.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
