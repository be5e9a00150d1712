/*
 * Binds each found Bluetooth printer to a row showing its name, its address and a colored
 * connection label.
 */
package rs.dhb.manager.business.print.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import rs.dhb.manager.business.print.model.BtDeviceStatus
import rs.dhb.manager.business.print.model.PrinterConnectInfo

/**
 * 搜索到的蓝牙打印机：名称、地址和连接状态
 */
class BtDeviceListAdapter : BaseQuickAdapter<PrinterConnectInfo, BaseViewHolder>(R.layout.item_bt_device) {

    override fun convert(helper: BaseViewHolder, item: PrinterConnectInfo) {
        helper.setText(R.id.tvDeviceName, item.name)
        helper.setText(R.id.tvDeviceAddress, item.address)
        // status is matched against the BtDeviceStatus codes: 2 shows green 已连接, 1 shows blue 连接中,
        // and any other value, including 0 or an unknown code, shows grey 未连接.
        val (text, color) = when (item.status) {
            BtDeviceStatus.CONNECTED.code -> "已连接" to R.color.color_47B203
            BtDeviceStatus.CONNECTING.code -> "连接中" to R.color.color_3487ED
            else -> "未连接" to R.color.color_999999
        }
        helper.setText(R.id.tvDeviceStatus, text)
        helper.setTextColor(R.id.tvDeviceStatus, ContextCompat.getColor(mContext, color))
    }
}
