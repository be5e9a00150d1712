/*
 * Collects shipping details for an outbound order (ship date, logistics company, express number
 * and remark), sends them to the warehouse API and returns the edited model to the caller.
 * onCreate builds shipInfoRequest from the intent extras. initView binds each field so that every
 * edit is written straight back into that one request object. submitData then sends the request as
 * a new shipment or as an update, depending on whether the incoming model already had a ships_id.
 * Express numbers can also come from a launched scanner activity or from a scan broadcast, which
 * is only registered between onStart and onStop; both paths end in updateExpressNo.
 */
package rs.dhb.manager.business.outstock.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.util.TypedValue
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.lxj.xpopup.XPopup
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.goods.activity.HwScanQRCodeActivity
import com.rs.dhb.tools.okhttp.convertAndBindLifecycle
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.request.ShipInfoModel
import com.rs.dhb.tools.okhttp.response.LogisticsModel
import com.rs.dhb.view.datetime.DHBDateTimeChoosePopup
import com.zenvidex.dhbplugin.TimeUtil
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.view.LoadingDialog
import kotlinx.android.synthetic.main.activity_fill_ship_info.*
import org.greenrobot.eventbus.EventBus
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.Utils.BroadcastUtils
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import rs.dhb.manager.view.TipDialog
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup
import rs.dhb.manager.view.watcher.SimpleTextWatcher
import java.util.Date

class MOutStockFillShipInfoActivity : MOutStockFrameActivity() {

    /**
     * Model passed in by the caller, kept unchanged so submitData can decide between add and
     * update from its ships_id.
     */
    private var shipInfoBefore: ShipInfoModel? = null
    private var logisticsList: ArrayList<LogisticsModel>? = null

    /**
     * The object every field edits and that is submitted and returned; it starts empty when no
     * model is passed.
     */
    private var shipInfoRequest: ShipInfoModel = ShipInfoModel()
    var ordersId: String? = null
    var shipsId: String? = null
    var titleText: String? = null

    companion object {
        /**
         * Intent without order or ship ids, for callers whose model already carries them; the list
         * is wrapped in an ArrayList so it can be put as a Serializable extra.
         */
        fun createShipInfoIntent(context: Context,
                             shipInfo: ShipInfoModel?,
                             logisticsList: List<LogisticsModel>?,
                             title: String? = null) =
            Intent(context, MOutStockFillShipInfoActivity::class.java).apply {
                putExtra("title", title)
                putExtra("shipInfoModel", shipInfo)
                logisticsList?.let {
                    putExtra("logisticsList", ArrayList(it))
                }
            }
        fun createFillShipInfoIntent(context: Context,
                            orderId: String,
                            shipId: String,
                            logisticsList: List<LogisticsModel>?,
                            title: String? = null,
                            shipInfo: ShipInfoModel? = null) =
            Intent(context, MOutStockFillShipInfoActivity::class.java).apply {
                putExtra("orderId", orderId)
                putExtra("shipId", shipId)
                putExtra("title", title)
                putExtra("shipInfoModel", shipInfo)
                logisticsList?.let {
                    putExtra("logisticsList", ArrayList(it))
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fill_ship_info)

        shipInfoBefore = intent.extras?.getSerializable("shipInfoModel") as? ShipInfoModel
        ordersId = intent.extras?.getString("orderId")
        shipsId = intent.extras?.getString("shipId")
        titleText = intent.extras?.getString("title") ?: DhbApplication.instance.getString(R.string.input_shipping_info)
        // Unchecked cast; a missing extra leaves the list null, so the company name stays blank
        // and the picker gets a null list.
        logisticsList = intent.extras?.getSerializable("logisticsList") as ArrayList<LogisticsModel>?


        shipInfoBefore?.let {
            // The request is taken through JsonUtils.copy rather than used directly; the !! throws
            // if the copy returns null. Ids that are missing on the model fall back to the
            // separate orderId and shipId extras.
            shipInfoRequest = JsonUtils.copy(shipInfoBefore)!!
            if (shipInfoRequest.orders_id.isNullOrEmpty()) {
                shipInfoRequest.orders_id = ordersId
            }
            if (shipInfoRequest.ships_id.isNullOrEmpty()) {
                shipInfoRequest.ships_id = shipsId
            }
        } ?: kotlin.run {
            shipInfoRequest.orders_id = ordersId
            shipInfoRequest.ships_id = shipsId
        }
        // With no date, the current time is used; an existing date is reformatted with
        // TimeUtil.secondFormat so the text shown and the text submitted share one format.
        if (shipInfoRequest.ships_date.isNullOrEmpty()) {
            shipInfoRequest.ships_date = TimeUtil.secondFormat.format(Date())
        } else {
            shipInfoRequest.ships_date = TimeUtil.formatDateTime(shipInfoRequest.ships_date!!, TimeUtil.secondFormat)
        }
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so scan broadcasts only reach the screen
        // while it is started.
        BroadcastUtils.registerScanReceiver(this, mBrReceiver)
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(mBrReceiver)
    }
    private fun initView() {
        // onCreate falls back to a string resource, so the title is set before this runs.
        titleBar.setTitleText(titleText!!)
        titleBar.setBackButtonClickListener { onBackButtonClick(it) }
        tvShipDate.text = shipInfoRequest.ships_date
        val shipDateClickListener: (View) -> Unit = { _: View ->
            val popup = DHBDateTimeChoosePopup(this, shipInfoRequest.ships_date!!, getString(R.string.fahuoshijian_d49)) {
                tvShipDate.text = it
                shipInfoRequest.ships_date = it
            }
            XPopup.Builder(context).r(popup).S()
        }
        tvShipDate.setOnClickListener { dispatchShipDateTextClick(shipDateClickListener, it) }
        ivShipDate.setOnClickListener { dispatchShipDateIconClick(shipDateClickListener, it) }
        // Null when the list is missing or no entry matches logistics_id, which leaves the label
        // empty.
        val logisticsCompanyName = logisticsList?.firstOrNull { it.logistics_id ==  shipInfoRequest.logistics_id}?.logistics_name
        tvLogisticsCompany.text = logisticsCompanyName
        val logisticsClickListener: (View) -> Unit = { _: View ->
            val popup = object : DHBListSelectSinglePopup<LogisticsModel>(context,
                getString(R.string.xuanzewu_zzy),
                logisticsList,
                logisticsList?.firstOrNull { it.logistics_id ==  shipInfoRequest.logistics_id},
                {_, model ->
                    tvLogisticsCompany.text = model.logistics_name
                    shipInfoRequest.logistics_id = model.logistics_id
                }
            ) {
                // An entry with no name is listed as an empty string.
                override fun getItemText(item: LogisticsModel): String {
                    return item.logistics_name ?: ""
                }

            }
            popup.showPopup()
        }
        tvLogisticsCompany.setOnClickListener { dispatchLogisticsTextClick(logisticsClickListener, it) }
        ivLogisticsCompany.setOnClickListener { dispatchLogisticsIconClick(logisticsClickListener, it) }
        etExpressNumber.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Scans, setText calls and typing all pass through here, so express_num always
                // follows the field.
                shipInfoRequest.express_num = "$s"
                // An empty field uses the dimen_30_dip size and a filled one uses dimen_40_dip;
                // the size is set in pixels from the resource.
                val dimensionPixelSizeRes = if (s.isNullOrEmpty()) R.dimen.dimen_30_dip else R.dimen.dimen_40_dip
                etExpressNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelSize(dimensionPixelSizeRes).toFloat())
            }
        })
        // Called after the watcher is added, so the starting value also sets express_num and the
        // text size.
        etExpressNumber.setText(shipInfoRequest.express_num)
        // Registered while onCreate is running, because the Activity Result API needs registration
        // before the activity is started.
        val scanResultCallback = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult -> onScanResult(result) }
        ivExpressNumber.setOnClickListener {
            startQrScan(scanResultCallback, it)
        }
        etRemark.setText(shipInfoRequest.remark)
        etRemark.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                shipInfoRequest.remark = "$s"
            }
        })
        btnSubmit.setOnClickListener { onSubmitClick(it) }
    }

    /**
     * These four helpers only pass the clicked view to the shared listener; the text and the icon
     * of each row open the same popup.
     */
    private fun dispatchShipDateIconClick(listener: (View) -> Unit, it: View?) {
        listener(it!!)
    }

    private fun dispatchShipDateTextClick(listener: (View) -> Unit, it: View?) {
        listener(it!!)
    }

    private fun dispatchLogisticsTextClick(listener: (View) -> Unit, it: View?) {
        listener(it!!)
    }

    private fun dispatchLogisticsIconClick(listener: (View) -> Unit, it: View?) {
        listener(it!!)
    }

    private fun onBackButtonClick(view: View) {
        setBackResult(false)
    }

    /**
     * Reads the code from the "erweima" string inside the "ewm" bundle of the returned extras; a
     * cancelled scan or missing data changes nothing.
     */
    private fun onScanResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val bundle = result.data?.extras
            val bundle1 = bundle?.getBundle("ewm")
            val barCode = bundle1?.getString("erweima")
            // The scanner result looks like "QR_CODE:<content>"; the part after the first colon is used
            if (barCode?.contains("QR_CODE:") == true) {
                // For example, "QR_CODE:12345" splits to ["QR_CODE", "12345"] and fills the field
                // with "12345".
                val code = barCode?.split(":")?.get(1)
                updateExpressNo(code)
            }
        }

    }

    /**
     * The launcher hands the scanner's result back to onScanResult.
     */
    private fun startQrScan(launcher: ActivityResultLauncher<Intent>, view: View) {
        HwScanQRCodeActivity.start(this, getString(R.string.tips_scan_express_no_barcode), launcher)
    }

    private fun onSubmitClick(view: View) {
        submitData()
    }

    /**
     * Both branches finish the screen; only success returns the edited request under the same
     * "shipInfoModel" key the intents use.
     */
    private fun setBackResult(success: Boolean) {
        if (success) {
            setResult(RESULT_OK, Intent().apply {
                putExtra("shipInfoModel", shipInfoRequest)
            })
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    private fun submitData() {
        // This dialog is closed in both the success and failure callbacks.
        LoadingDialog.show(this@MOutStockFillShipInfoActivity, "加载中...")
        // Without a ships id on the original info a new shipment is added, otherwise it is updated
        val responseObservable = if (shipInfoBefore?.ships_id.isNullOrEmpty()) {
            ApiClient.warehouseApi.confirmShipments(shipInfoRequest)
        } else {
            ApiClient.warehouseApi.updateShipments(shipInfoRequest)
        }
        responseObservable.convertAndBindLifecycle(this@MOutStockFillShipInfoActivity)
            .subscribe({
                onSubmitSuccess(it)
            }, {
                onSubmitFailed(it)
            })
    }

    /**
     * On failure the screen stays open with its edits, so the user can submit again.
     */
    private fun onSubmitFailed(it: Throwable) {
        LoadingDialog.dismiss()
        ErrorReporter.logError(it)
    }

    /**
     * The screen only closes when TipDialog runs its callback, but the list and detail refresh
     * events are posted at once.
     */
    private fun onSubmitSuccess(it: Any?) {
        LoadingDialog.dismiss()
        TipDialog.show(this@MOutStockFillShipInfoActivity,getString( R.string.request_success)) {
            setBackResult(true)
        }
        EventBus.getDefault().post(PageRefreshEvent(PageRefreshEvent.Page.OutStockList))
        EventBus.getDefault().post(PageRefreshEvent(PageRefreshEvent.Page.OutStockDetail))
    }


    /**
     * Created with the activity, so it already exists when onStart registers it.
     */
    private val mBrReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val s = BroadcastUtils.parseScanResult(intent)
            s?.let {
                updateExpressNo(it)
            }
        }
    }

    /**
     * The text watcher passes this value into shipInfoRequest.express_num.
     */
    private fun updateExpressNo(qrcode: String?) {
        etExpressNumber.setText(qrcode)
    }

    /**
     * Back-key exit reports RESULT_CANCELED, the same as the title-bar back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        setBackResult(false)
    }
}
