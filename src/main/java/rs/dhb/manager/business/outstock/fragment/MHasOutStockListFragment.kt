/*
 * Shows the shipment records that have already left stock for one order, and runs the actions each
 * record offers. loadData stores the order id and fetches the records. onDataLoaded keeps the
 * response in mData and hands its list to the adapter, so list positions index straight into
 * mData.list. The cancel and receipt actions ask for input text, call the warehouse API, then
 * reload the list and post refresh events to the other out-stock pages. Shipping-info edits open
 * an activity through launcherLogistics, which reloads the list when that activity returns
 * RESULT_OK.
 */
package rs.dhb.manager.business.outstock.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import app.order.action.OrderRecvConfirmHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.rs.dhb.R
import com.rs.dhb.base.activity.CommonX5ManagerWebViewActivity
import com.rs.dhb.base.activity.DHBFragment
import com.rs.dhb.config.C
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.convertAndBindLifecycle
import com.rs.dhb.tools.okhttp.request.ShipInfoModel
import com.rs.dhb.tools.okhttp.response.OutStockDetailRecordList
import com.rs.dhb.tools.okhttp.response.OutStockSimpleAcionReq
import com.zenvidex.dhbplugin.view.LoadingDialog
import org.greenrobot.eventbus.EventBus
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import rs.dhb.manager.business.outstock.activity.MOrderExpressActivity
import rs.dhb.manager.business.outstock.activity.MOutStockFillShipInfoActivity
import rs.dhb.manager.business.outstock.adapter.HasOutStockListAdapter
import rs.dhb.manager.business.outstock.dialog.OutStockRecordActionsDialog
import rs.dhb.manager.business.outstock.model.OutStockRecordActionEnum
import rs.dhb.manager.business.print.activity.MPrintPreviewActivity
import rs.dhb.manager.business.shipping.activity.MShippingDetailActivity
import rs.dhb.manager.view.TipDialog
import rs.dhb.manager.view.popup.DHBSingleLimitInputPopup

/**
 * 订单详情-《已出库》列表
 */
class MHasOutStockListFragment private constructor() : DHBFragment() {

  /**
   * The constructor is private, so this factory is the only way to get an instance.
   */
  companion object {
    fun create(): MHasOutStockListFragment = MHasOutStockListFragment()
  }

  /**
   * rootView is assigned in onCreateView, and rv looks up the recycler from it on first use, so rv
   * must not be read before the view is inflated.
   */
  private lateinit var rootView: View
  private val rv: RecyclerView by lazy { rootView.findViewById(com.rs.maitengtiyu.com.R.id.recycler) }
  private var mAdapter: HasOutStockListAdapter? = null
  /**
   * Null until loadData runs; every action and every reload reuses this id.
   */
  private var ordersId: String? = null

  /**
   * 数据
   */
  private var mData: OutStockDetailRecordList? = null

  /**
   * Each call replaces ordersId and fetches again. The request is tied to the fragment lifecycle,
   * and both result paths close the loading dialog.
   */
  fun loadData(orderId: String?) {
    this.ordersId = orderId
    // 调接口
    LoadingDialog.show(requireContext(), "加载中...")
    // The order id is sent under the key "id".
    ApiClient.warehouseApi.listOutStockRecords(mapOf("id" to this@MHasOutStockListFragment.ordersId))
      .convertAndBindLifecycle(this)
      .subscribe(this@MHasOutStockListFragment::onDataLoaded, this@MHasOutStockListFragment::onLoadError)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    super.onCreateView(inflater, container, savedInstanceState)
    rootView = inflater.inflate(R.layout.fgm_m_has_out_stock_list, null)
    // Must follow inflation, because the lazy rv reads rootView.
    initView()
    return rootView
  }

  private fun initView() {
    // Action buttons inside a row report their position and action, which go to the same
    // dispatcher the more-actions dialog uses.
    mAdapter = HasOutStockListAdapter { position, action ->
      onActionClick(action, position)
    }.apply {
      // A row child click may open the more-actions dialog, and a row click opens the shipment
      // detail.
      setOnItemChildClickListener { adapter, view, position ->
        onMoreActionClick(adapter, view, position)
      }
      setOnItemClickListener { adapter, view, position ->
        onStockItemClick(adapter, view, position)
      }
    }
    rv.adapter = mAdapter
  }


  override fun onDestroyView() {
    super.onDestroyView()
  }


  /**
   * 展开更多操作点击
   */
  private fun onMoreActionClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    // Only the tvMoreAction view opens the dialog. It lists the functions of the record at this
    // position, or nothing if no data has loaded.
    if (view.id == R.id.tvMoreAction) {
      // 更多操作
      val dialog = OutStockRecordActionsDialog(
        requireContext(),
        mData?.list?.get(position)?.functions ?: emptyList()
      ) { popup, item ->
        onActionClick(item, position)
        popup.dismiss()
      }
      XPopup.Builder(requireContext()).asCustom(dialog).show()
    }
  }

  private fun onStockItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    // Assumes every adapter item is a WaitToOutStock, which holds when the adapter is filled from
    // mData.list.
    val item = adapter.getItem(position) as OutStockDetailRecordList.WaitToOutStock
    MShippingDetailActivity.start(requireActivity(), item.ships_num, ordersId, item.ships_id)
  }


  private fun onActionClick(action: OutStockRecordActionEnum, position: Int) {
    // Throws if called before data has loaded, because mData and its list are force-unwrapped.
    val item: OutStockDetailRecordList.WaitToOutStock = mData!!.list!![position]
    when (action) {
      OutStockRecordActionEnum.CANCEL_OUT_STOCK -> cancelOutStock(item)
      OutStockRecordActionEnum.CONFIRM_RECEIPT -> {
        // The helper handles confirmation first and only then calls confirmReceipt; a null
        // ordersId throws here.
        OrderRecvConfirmHelper.confirmReceive(requireActivity(), this@MHasOutStockListFragment,
          ordersId!!, item.ships_id.orEmpty()) { confirmReceipt(item) }
      }
      OutStockRecordActionEnum.CANCEL_SHIPS -> cancelShips(item)
      OutStockRecordActionEnum.CONFIRM_SHIPS -> confirmShips(item)
      OutStockRecordActionEnum.PRINT_SHIPS -> {
        MPrintPreviewActivity.launchPreview(
          requireActivity(),
          mutableMapOf("ships_id" to item.ships_id),
          MPrintPreviewActivity.PrintScene.OUTSTOCK_SHIP
        )
      }
      OutStockRecordActionEnum.UPDATE_SHIPS_INFO -> updateShipsInfo(item)
      OutStockRecordActionEnum.SEARCH_LOGISTICS -> {
        // The code "sjps" marks driver delivery, which opens a web page keyed by ships_id; any
        // other code opens express tracking for the record.
        if ("sjps" == item.logistics_code) {
          // 司机配送
          var url = C.H5Url + "/mobile-index/driverDelivery/detail?ships_id=${item.ships_id}"
          // The built URL passes through d.f, and its return value is what gets opened.
          url = com.orhanobut.logger.d.f(url)
          CommonX5ManagerWebViewActivity.launch(requireActivity(), url, null, null, null, true)
        } else {
          // 查物流
          startActivity(MOrderExpressActivity.createIntent(requireContext(), item))
        }
      }
      else -> {

      }
    }
  }


  /**
   * 更多操作-确认发货
   */
  private fun confirmShips(item: OutStockDetailRecordList.WaitToOutStock) {
    // Nothing happens when either id is null. Otherwise the form is pre-filled from the record,
    // and the logistics options come from the loaded data.
    if (ordersId != null && item.ships_id != null) {
      launcherLogistics.launch(
        MOutStockFillShipInfoActivity.createFillShipInfoIntent(
          requireContext(), ordersId!!, item.ships_id!!, mData!!.list_logistics, shipInfo = ShipInfoModel(
            expReceiveDate = item.ships_date,
            logisticsId = item.logistics_id,
            logisticsName = item.logistics_name,
            expressNum = item.express_num,
            remark = item.remark
          )
        )
      )
    }
  }

  /**
   * 更多操作-取消发货
   */
  private fun cancelShips(item: OutStockDetailRecordList.WaitToOutStock) {
    // The popup collects a text input. On submit the order id, ships_id and that input go to the
    // cancel-shipment endpoint.
    DHBSingleLimitInputPopup(requireContext(), "取消发货") { po, input ->
      LoadingDialog.show(requireContext(), "加载中...")
      ApiClient.warehouseApi.cancelShipments(
        OutStockSimpleAcionReq(
          ordersId,
          item.ships_id,
          input,
        )
      ).convertAndBindLifecycle(this@MHasOutStockListFragment).subscribe({
        LoadingDialog.dismiss()
        // The popup closes and the list reloads only after the user dismisses the success tip.
        TipDialog.show(requireActivity(), getString(R.string.request_success)) {
          po.dismiss()
          loadData(ordersId)
        }
        // The refresh events for the other pages are posted right away on success, before the tip
        // is dismissed.
        EventBus.getDefault().post(PageRefreshEvent(PageRefreshEvent.Page.OutStockList))
        EventBus.getDefault().post(PageRefreshEvent(PageRefreshEvent.Page.OutStockDetail))
      }, {
        // On failure the popup stays open, so the user can submit again.
        LoadingDialog.dismiss()
        ErrorReporter.logError(it)
      })
    }.showPopup()
  }


  /**
   * 更多操作-取消出库
   */
  private fun cancelOutStock(item: OutStockDetailRecordList.WaitToOutStock) {
    // Same flow as cancelShips, but it calls the cancel-out-stock endpoint.
    DHBSingleLimitInputPopup(requireContext(), "取消出库") { po, input ->
      LoadingDialog.show(requireContext(), "加载中...")
      ApiClient.warehouseApi.cancelOutStockRecord(
        OutStockSimpleAcionReq(
          ordersId,
          item.ships_id,
          input,
        )
      ).convertAndBindLifecycle(this@MHasOutStockListFragment).subscribe({
        LoadingDialog.dismiss()
        TipDialog.show(requireActivity(), getString(R.string.request_success)) {
          po.dismiss()
          loadData(ordersId)
        }
        EventBus.getDefault().post(PageRefreshEvent(PageRefreshEvent.Page.OutStockList))
        EventBus.getDefault().post(PageRefreshEvent(PageRefreshEvent.Page.OutStockDetail))
      }, {
        LoadingDialog.dismiss()
        ErrorReporter.logError(it)
      })
    }.showPopup()

  }

  /**
   * 更多操作-修改发货信息
   */
  private fun updateShipsInfo(item: OutStockDetailRecordList.WaitToOutStock) {
    // Unlike confirmShips, the order and ship ids travel inside ShipInfoModel, and the edit intent
    // is used instead of the fill intent.
    if (ordersId != null && item.ships_id != null) {
      launcherLogistics.launch(
        MOutStockFillShipInfoActivity.createShipInfoIntent(
          requireContext(),
          ShipInfoModel(
            order_id = ordersId!!,
            ships_id = item.ships_id!!,
            expReceiveDate = item.ships_date,
            logisticsId = item.logistics_id,
            logisticsName = item.logistics_name,
            expressNum = item.express_num,
            remark = item.remark
          ),
          mData!!.list_logistics
        )
      )
    }
  }

  /**
   * 更多操作-确认收货
   */
  private fun confirmReceipt(item: OutStockDetailRecordList.WaitToOutStock) {
    // Reached only through the OrderRecvConfirmHelper callback in onActionClick.
    DHBSingleLimitInputPopup(requireContext(), getString(R.string.querenshouhuo_vch)) { po, input ->
      LoadingDialog.show(requireContext(), "加载中...")
      ApiClient.warehouseApi.confirmReceipt(
        OutStockSimpleAcionReq(
          ordersId,
          item.ships_id,
          input,
        )
      ).convertAndBindLifecycle(this@MHasOutStockListFragment).subscribe({
        LoadingDialog.dismiss()
        TipDialog.show(requireActivity(), getString(R.string.request_success)) {
          po.dismiss()
          loadData(ordersId)
        }
        EventBus.getDefault().post(PageRefreshEvent(PageRefreshEvent.Page.OutStockList))
        EventBus.getDefault().post(PageRefreshEvent(PageRefreshEvent.Page.OutStockDetail))
      }, {
        LoadingDialog.dismiss()
        ErrorReporter.logError(it)
      })
    }.showPopup()

  }

  /**
   * Registered as a property initializer, so registration happens while the fragment is
   * constructed, before it starts, as the Activity Result API requires. confirmShips and
   * updateShipsInfo share it, and a cancelled result leaves the list unchanged.
   */
  private val launcherLogistics =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
      if (result.resultCode == Activity.RESULT_OK) {
        loadData(ordersId)
      }
    }


  /**
   * A null response clears mData and gives the adapter null, so the list empties.
   */
  private fun onDataLoaded(it: OutStockDetailRecordList?) {
    LoadingDialog.dismiss()
    mData = it
    mAdapter?.setNewData(it?.list)
  }

  /**
   * On failure the previous mData and list stay as they were.
   */
  private fun onLoadError(ex: Throwable) {
    LoadingDialog.dismiss()
    ErrorReporter.logError(ex)
  }

}
