/*
 * Holds one process-wide Bluetooth printer connection. connect checks the adapter and the saved
 * address, emits LISTENING_CONNECTION, then opens an RFCOMM socket on an IO thread and emits
 * CONNECTED or CONNECT_FAIL; write then sends bytes through that socket. The status subject keeps
 * no past values, so callers must subscribe before calling connect to see the result.
 */
package rs.dhb.manager.business.print.bt

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import com.orhanobut.logger.Logger
import com.rs.dhb.utils.bluetooth.BluetoothCompat
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.IOException
import java.util.UUID

/**
 * 蓝牙打印机连接：按上次选择的打印机地址（BtPrefs）建立 RFCOMM（SPP）连接，连接状态经 getStatusObservable 广播，
 * 打印数据写入连接的输出流。mockOutput（调试菜单）打开时不需打印机，打印数据只写日志。
 */
@SuppressLint("MissingPermission")
class BtServiceHolder private constructor() {

    private val statusSubject = PublishSubject.create<BtServStatus>()
    /**
     * These fields are volatile because the IO thread in connect writes them while other threads
     * read them.
     */
    @Volatile
    private var socket: BluetoothSocket? = null
    @Volatile
    private var device: BluetoothDevice? = null
    @Volatile
    private var connecting = false
    private var mockOutput = false

    fun getBluetoothAdapter(): BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    /**
     * A dropped link reads as no device, even before disconnect clears the fields.
     */
    fun getConnectedDevice(): BluetoothDevice? = device?.takeIf { socket?.isConnected == true }

    fun isConnected(): Boolean = mockOutput || socket?.isConnected == true

    fun isConnecting(): Boolean = connecting

    /** 在后台连接上次选择的打印机（已配对的优先），结果以 BLUETOOTH_CONNECTED / BLUETOOTH_CONNECT_FAIL 通知 */
    fun connect() {
        val adapter = getBluetoothAdapter()
        val address = BtPrefs.getLastDeviceAddress()
        if (!BluetoothCompat.isEnabled(adapter) || address.isNullOrEmpty()) {
            statusSubject.onNext(BtServStatus.BLUETOOTH_CONNECT_FAIL)
            return
        }
        // Already linked to the saved address: report success without reconnecting.
        if (getConnectedDevice()?.address == address) {
            statusSubject.onNext(BtServStatus.BLUETOOTH_CONNECTED)
            return
        }
        // Any other link is closed first, so switching to a new address drops the old printer.
        disconnect()
        connecting = true
        statusSubject.onNext(BtServStatus.BLUETOOTH_LISTENING_CONNECTION)
        Schedulers.io().scheduleDirect {
            val status = try {
                // A paired device with this address is preferred; otherwise one is built from the
                // address, and an invalid address throws and ends as CONNECT_FAIL.
                val printer = adapter!!.bondedDevices.firstOrNull { it.address == address } ?: adapter.getRemoteDevice(address)
                BluetoothCompat.cancelDiscovery(adapter)
                val s = printer.createRfcommSocketToServiceRecord(SPP_UUID)
                s.connect()
                device = printer
                socket = s
                BtServStatus.BLUETOOTH_CONNECTED
            } catch (e: Exception) {
                BtServStatus.BLUETOOTH_CONNECT_FAIL
            }
            connecting = false
            // This status is emitted on the IO thread, so subscribers that touch views must switch
            // to the main thread.
            statusSubject.onNext(status)
        }
    }

    fun disconnect() {
        try {
            socket?.close()
        } catch (e: IOException) {
        }
        socket = null
        device = null
        connecting = false
    }

    /** 把打印数据写给已连接的打印机 */
    @Throws(IOException::class)
    fun write(bytes: ByteArray) {
        if (mockOutput) {
            Logger.d("mockBtOutput: " + String(bytes, charset("GBK")))
            return
        }
        // Without a connected socket this throws, and PrintQueue then logs the error as 打印失败.
        val out = socket?.takeIf { it.isConnected }?.outputStream ?: throw IOException("未连接蓝牙打印机")
        out.write(bytes)
        out.flush()
    }

    fun getStatusObservable(): Observable<BtServStatus> = statusSubject

    fun isMockOutput(): Boolean = mockOutput

    fun setMockOutput(mock: Boolean) {
        mockOutput = mock
    }

    companion object {
        /** 串口（SPP）服务 UUID，蓝牙打印机通用 */
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

        val instance: BtServiceHolder by lazy { BtServiceHolder() }
    }
}
