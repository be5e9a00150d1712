package rs.dhb.manager.business.print.bt

import com.zenvidex.dhbplugin.util.ToastUtil
import io.reactivex.rxjava3.core.Observable

/**
 * REQUIRED stand-in for the Bluetooth print queue: a Bluetooth printer is a device this host does
 * not have, so no printer is ever connected. A submitted job is not run (its bytes are not
 * fetched); the user is told that no printer is connected.
 */
class PrintQueue private constructor() {

    companion object {
        @JvmStatic
        val instance = PrintQueue()
    }

    fun submit(job: Observable<ByteArray>) {
        ToastUtil.show("未连接蓝牙打印机，请先连接打印机")
    }
}
