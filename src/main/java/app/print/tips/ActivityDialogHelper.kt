/*
 * The confirm prompt chains into the connection check, so onConfirm runs only after the user
 * agrees and a printer is connected. Choosing to connect opens the device screen without printing.
 * Only the right button of either prompt runs code here.
 */
package app.print.tips

import android.app.Activity
import android.content.Intent
import com.rs.dhb.R
import rs.dhb.manager.business.print.activity.MBTPrintDeviceSettingActivity
import rs.dhb.manager.business.print.bt.BtServiceHolder
import rs.dhb.manager.view.popup.DHBConfirmPopup

/**
 * 打印前的提示框：
 * showConfirmDialog 先确认是否打印；showScanActivityDialog 在未连接蓝牙打印机时提示前往设备搜索页，
 * 已连接时直接执行打印
 */
object ActivityDialogHelper {

    fun showConfirmDialog(activity: Activity?, onConfirm: () -> Unit) {
        // A null activity shows nothing and drops the callback.
        activity ?: return
        DHBConfirmPopup.Builder(activity).apply {
            title = activity.getString(R.string.app_tip)
            content = "确认打印？"
            leftBtn = activity.getString(R.string.cancel)
            rightBtn = activity.getString(R.string.sure_title)
            onRightClick = {
                it.dismiss()
                showScanActivityDialog(activity, onConfirm)
            }
        }.build().showPopup()
    }

    fun showScanActivityDialog(activity: Activity?, onConnected: () -> Unit) {
        activity ?: return
        // When a printer is already connected, the callback runs at once and no dialog is shown.
        if (BtServiceHolder.instance.isConnected()) {
            onConnected()
            return
        }
        DHBConfirmPopup.Builder(activity).apply {
            title = activity.getString(R.string.app_tip)
            content = "未连接蓝牙打印机，是否前往连接？"
            leftBtn = activity.getString(R.string.cancel)
            rightBtn = activity.getString(R.string.sure_title)
            onRightClick = {
                it.dismiss()
                activity.startActivity(Intent(activity, MBTPrintDeviceSettingActivity::class.java))
            }
        }.build().showPopup()
    }
}
