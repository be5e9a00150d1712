/*
 * This is the first step of a new inbound or outbound bill: the user fills in the bill's
 * conditions, then picks goods from the category screen or by scanning. The scan path saves the
 * host's shared request before leaving. The category path goes through viewmodel.saveRequest with
 * the launcher. On return, both paths call hostContract.reloadFragments. While the fragment is
 * started, broadcast barcodes open the scan result sheet, and its quantities go to the view model.
 */
package rs.dhb.manager.business.inboundOrder.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import app.goods.units.ActivityResultDispatcher
import app.goods.units.InboundConfirmHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rs.dhb.R
import com.rs.dhb.base.activity.DHBFragment
import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import data.dhb.db.BizType
import data.dhb.db.InboundGoodsOption
import rs.dhb.manager.Utils.BroadcastUtils
import rs.dhb.manager.business.inboundOrder.activity.MInboundAddAndConfirmActivity
import rs.dhb.manager.business.inboundOrder.view.MInboundAddConditionView
import rs.dhb.manager.business.inboundOrder.viewmodel.MInboundAddVM
import rs.dhb.manager.business.scan.MCommonScanActivity
import rs.dhb.manager.business.scan.ScanScene
import java.lang.ref.WeakReference
import app.cache.GoodsDao

/**
 * 新建入库 / 出库单的第一步：填写单据条件，再按分类或扫码选择商品；从分类页或扫码页返回时宿主重新读取缓存单据，有商品则切到确认页
 */
class MInboundAddFragment(
    val hostContract: MInboundAddAndConfirmActivity.HostContract,
    override var clients: MutableList<ActivityResultDispatcher.ResultClient>? = ArrayList()
) : DHBFragment(), ActivityResultDispatcher.ResultClientHost {

    private lateinit var viewmodel: MInboundAddVM
    private lateinit var launcher: ActivityResultLauncher<Intent>
    /**
     * Set only when the scan screen is launched from here, so onStart reloads after returning from
     * a scan but not on other restarts.
     */
    private var scanStarted = false

    private val scanReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Intents that are null or yield no barcode are ignored.
            intent?.let { BroadcastUtils.parseScanResult(it) }?.let { showScanResult(it) }
        }
    }

    private val scanResultCallback = object : MInboundScanFragment.IOnResultCallback {
        override fun onResult(
            weakDataSrcDialog: WeakReference<BottomSheetDialogFragment>,
            dataSrcMap: Map<String, List<InboundGoodsOption>?>
        ) {
            // The sheet's lists are copied into mutable lists inside a mutable map for the view
            // model.
            viewmodel.updateInboundGoodsNum(dataSrcMap.mapValues { it.value?.toMutableList() }.toMutableMap())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The launcher is registered here because AndroidX requires registration before the
        // fragment reaches STARTED.
        super.onCreate(savedInstanceState)
        // Coming back from the category screen re-reads the cache; with goods the host shows the
        // confirm page.
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            hostContract.reloadFragments()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_m_inbound_add, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tvBack).setOnClickListener { requireActivity().finish() }
        view.findViewById<TextView>(R.id.tvTitle).text = InboundConfirmHelper.getBizTypeTitle(hostContract.bizType)
        view.findViewById<View>(R.id.ivScan).setOnClickListener {
            // The scan screen reads and writes the cached bill, so the header chosen here is saved first.
            if (!viewmodel.preCheck(hostContract.request)) return@setOnClickListener
            GoodsDao.saveRequest(hostContract.request)
            scanStarted = true
            MCommonScanActivity.requestCameraAndStart(requireActivity(), scanScene())
        }
        view.findViewById<View>(R.id.tvChooseGoods).setOnClickListener {
            // The category path gives the launcher to the view model, so its result comes back to
            // the callback registered in onCreate.
            viewmodel.saveRequest(launcher)
        }

        // The click listeners above use viewmodel only when clicked, which is after this
        // assignment.
        viewmodel = ViewModelProvider(this).get(MInboundAddVM::class.java)
        viewmodel.fragment = this
        // Each initReq emission rebinds the condition view with the host's request. Type changes
        // need no confirmation here, and type or collaborator changes trigger nothing.
        viewmodel.initReq.observe(viewLifecycleOwner) {
            view.findViewById<MInboundAddConditionView>(R.id.conditionView).initViewData(
                this,
                viewmodel.filterModel,
                hostContract.request,
                object : MInboundAddConditionView.InboundCallback {
                    override fun getBizType(): String = hostContract.bizType

                    override fun isTypeConfirmRequired(): Boolean = false

                    override fun onTypeChanged(type: DHBOptionModel, confirmed: Boolean) {}

                    override fun onCollaboratorChanged(collaboratorId: String?, collaboratorName: String?) {}
                }
            )
        }
        viewmodel.initData()
    }

    /**
     * OUTBOUND bills scan in the outbound scene, and every other business type uses the inbound
     * scene.
     */
    private fun scanScene(): ScanScene =
        if (hostContract.bizType == BizType.OUTBOUND) ScanScene.OUTBOUND else ScanScene.INBOUND

    private fun showScanResult(barcode: String) {
        // The sheet is shown in the child fragment manager, so it belongs to this fragment.
        MInboundScanFragment.showFragment(
            childFragmentManager,
            hostContract.bizType,
            barcode,
            resultCallback = scanResultCallback
        )
    }

    override fun onStart() {
        super.onStart()
        // The receiver is registered in onStart and unregistered in onStop, so scans arrive only
        // while the fragment is started.
        BroadcastUtils.registerScanReceiver(requireContext(), scanReceiver)
        // Back from the scan screen: re-read the cached bill; with goods the host shows the confirm page.
        if (scanStarted) {
            // Cleared first, so one return from scanning triggers exactly one reload.
            scanStarted = false
            hostContract.reloadFragments()
        }
    }

    override fun onStop() {
        super.onStop()
        requireContext().unregisterReceiver(scanReceiver)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive through the deprecated callback are passed on to onActivityResult2
        // after the default handling.
        onActivityResult2(requestCode, resultCode, data)
    }
}
