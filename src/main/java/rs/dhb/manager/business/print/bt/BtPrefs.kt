/*
 * Holds the preference keys for the last printer and reads the saved address through the
 * application instance, so callers need no Context.
 */
package rs.dhb.manager.business.print.bt

import com.rs.dhb.base.app.DhbApplication
import com.zenvidex.dhbplugin.util.PreferenceUtils

/**
 * 上次连接的蓝牙打印机（地址、名称）的存储
 */
object BtPrefs {
    const val KEY_DEVICE_ADDRESS = "bt_print_device_address"
    const val KEY_DEVICE_NAME = "bt_print_device_name"

    fun getLastDeviceAddress(): String? =
        PreferenceUtils.getString(DhbApplication.instance, KEY_DEVICE_ADDRESS)
}
