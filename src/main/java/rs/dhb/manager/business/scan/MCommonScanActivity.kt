/*
 * Shows a scan screen for a scene and writes the goods options picked there into a locally cached
 * request. requestCameraAndStart asks for camera permission and, only if granted, starts this
 * activity with the scene's enum name in the "scene" extra; otherwise it shows a toast. The
 * myFragment getter reads that name back to choose and build the result fragment, handing it
 * resultCallback. The callback loads or creates the cached request for the matching BizType,
 * replaces rows per goods id, then saves it. View lookups are cached by id, keeping only non-null
 * results.
 */
package rs.dhb.manager.business.scan

import android.app.Activity
import android.view.View
import com.rs.dhb.permissions.PermissionHelper
import com.zenvidex.dhbplugin.util.ToastUtil
import org.jetbrains.anko.startActivity
import rs.dhb.manager.business.inboundOrder.fragment.MInboundScanFragment
import app.cache.GoodsDao
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.subscribeOnMainThread
import data.dhb.db.BizType
import data.dhb.db.InboundGoodsOption
import io.reactivex.rxjava3.core.Observable
import java.lang.ref.WeakReference

class MCommonScanActivity : DHBScanActivity() {
    companion object {
        fun requestCameraAndStart(activity: Activity, scene: ScanScene,) {
            PermissionHelper.requestCameraPermission(
                activity,
                "该功能需要使用相机权限，如果不同意会导致软件无法进行扫码，拍摄商品图片，支付凭证等，是否同意?"
            ) {
                if (it) {
                    // The scene is passed by name, so the myFragment getter must parse it back
                    // with valueOf.
                    activity.startActivity<MCommonScanActivity>("scene" to scene.name)
                } else {
                    ToastUtil.show(
                        activity,
                        "没有相机权限，请授予相机权限后重试"
                    )
                }
            }
        }
    }

    private val viewCache = mutableMapOf<Int, View>()
    override fun clearViewCache() {
        viewCache.clear()
    }
    override fun findCachedViewById(id: Int): View? {
        val cachedView = viewCache[id]
        if (cachedView != null) {
            return cachedView
        }
        val resolvedView: View? = findViewById(id)
        if (resolvedView != null) {
            viewCache[id] = resolvedView
        }
        return resolvedView
    }

    // 扫码页没有宿主单据：选中的规格写入 GoodsDao 缓存的单据，新建 / 确认页返回时重新读取
    private val resultCallback = object : MInboundScanFragment.IOnResultCallback {
        override fun onResult(
            weakDataSrcDialog: WeakReference<BottomSheetDialogFragment>,
            dataSrcMap: Map<String, List<InboundGoodsOption>?>,
        ) {
            // Only an OUTBOUND scene maps to BizType.OUTBOUND; any other value, or a missing
            // extra, falls back to INBOUND.
            val bizType = if (intent.extras?.getString("scene") == ScanScene.OUTBOUND.name) BizType.OUTBOUND else BizType.INBOUND
            // fromCallable runs this work only when subscribed, and any exception it throws
            // reaches the error callback, which logs it.
            Observable.fromCallable {
                val request = GoodsDao.loadOrCreateRequest(bizType)
                // Each goods id's old rows are dropped before the new ones are added. For example,
                // {"g1": [a, b], "g2": null} replaces g1's rows with a and b and leaves g2 with no
                // rows.
                dataSrcMap.forEach { (goodsId, options) ->
                    request.table_result!!.removeAll { it.goods_id == goodsId }
                    options?.let { request.table_result!!.addAll(it) }
                }
                GoodsDao.saveRequest(request)
            }.subscribeOnMainThread().subscribe({}, { ErrorReporter.logError(it) })
        }
    }

    // 根据场景，选择合适的Fragment
    override val myFragment: DHBScanResultFragment
        get() {
            // A missing scene throws here, and a name that matches no ScanScene constant makes
            // valueOf throw.
            val scene = intent.extras?.getString("scene")
                ?: throw IllegalArgumentException("scene is null")
            val sceneValue = ScanScene.valueOf(scene)
            return when (sceneValue) {
                ScanScene.INBOUND, ScanScene.OUTBOUND -> {
                    // Each read of the getter builds a new fragment instance.
                    MInboundScanFragment(sceneValue, "", null, resultCallback)
                }
            }
        }

}
