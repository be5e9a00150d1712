/*
 * Callbacks for Bluetooth broadcasts: the adapter switching on or off, discovery starting and
 * finishing, and each found device.
 */
package rs.dhb.manager.business.print.bt

import android.content.Intent

/**
 * 蓝牙广播的处理：开关状态变化、开始/结束扫描、发现设备
 */
interface IBtAction {
    fun btStatusChanged(intent: Intent?)

    fun btStartDiscovery(intent: Intent?)

    fun btFinishDiscovery(intent: Intent?)

    fun btFoundDevice(intent: Intent?)
}
