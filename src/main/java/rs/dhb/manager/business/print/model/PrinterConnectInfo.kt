/*
 * Holds one Bluetooth printer's name, address and device handle, with status defaulting to the
 * disconnected ordinal.
 */
package rs.dhb.manager.business.print.model

import android.bluetooth.BluetoothDevice

class PrinterConnectInfo(
    var name: String? = null,
    var status: Int? = BtDeviceStatus.DIS_CONNECTED.ordinal,
    var address: String? = null,
    var device: BluetoothDevice? = null
)
