/*
 * Bottom popup offering three batch actions. A tap on any of them passes the dialog and the tapped
 * view to onOperation, which has to dismiss the dialog itself. Cancel only dismisses.
 * hasPermission lets callers check before showing it.
 */
package rs.dhb.manager.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BottomPopupView
import com.rs.dhb.R
import rs.dhb.manager.Utils.PermissionUtils

/**
 * 批量操作选择：批量发货、批量出库、批量打印发货单；点击项与弹窗一起交给 onOperation，由调用方关闭弹窗
 */
@SuppressLint("ViewConstructor")
class BatchOutWarehouseOperationDialog(
    context: Context,
    private val onOperation: (dialog: BatchOutWarehouseOperationDialog, view: View) -> Unit
) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_batch_out_warehouse_operation

    override fun onCreate() {
        super.onCreate()
        // All three rows share one handler, so the view passed to onOperation is what tells the
        // caller which row was tapped.
        listOf(R.id.layoutBatchDeliver, R.id.layoutBatchOutWarehouse, R.id.layoutBatchPrintDelivery).forEach { id ->
            findViewById<View>(id).setOnClickListener { onOperation(this, it) }
        }
        findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
    }

    /**
     * Either permission alone is enough for this to return true.
     */
    companion object {
        /** 有确认出库或确认发货权限时才可批量操作 */
        fun hasPermission(): Boolean =
            PermissionUtils.canConfirmOutStock() || PermissionUtils.canConfirmShipments()
    }
}
