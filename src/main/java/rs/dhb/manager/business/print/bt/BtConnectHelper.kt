/*
 * Saves the chosen printer's address and name with PreferenceUtils under the BtPrefs keys, and
 * tells whether an automatic reconnect is possible.
 */
package rs.dhb.manager.business.print.bt

import android.bluetooth.BluetoothAdapter
import android.content.Context
import com.zenvidex.dhbplugin.util.PreferenceUtils

/**
 * 记录所选打印机，判断能否自动连接上次的打印机
 */
object BtConnectHelper {

    /** 蓝牙已开启且记录过上次连接的打印机地址 */
    fun canAutoConnect(adapter: BluetoothAdapter): Boolean {
        // A SecurityException from reading isEnabled, such as one raised without Bluetooth
        // permission, counts as disabled instead of failing.
        val enabled = try {
            adapter.isEnabled
        } catch (e: SecurityException) {
            false
        }
        return enabled && !BtPrefs.getLastDeviceAddress().isNullOrEmpty()
    }

    fun saveDeviceAddress(context: Context, address: String?) {
        PreferenceUtils.putString(context, BtPrefs.KEY_DEVICE_ADDRESS, address)
    }

    fun saveDeviceName(context: Context, name: String?) {
        PreferenceUtils.putString(context, BtPrefs.KEY_DEVICE_NAME, name)
    }
}
