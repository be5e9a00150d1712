package rs.dhb.manager.business.print.bt

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * REQUIRED stand-in for the Bluetooth printer connection service: a Bluetooth printer is a
 * device, so this holder never has a printer. connect() reports BLUETOOTH_CONNECT_FAIL on the
 * status stream; mock output (debug menu) only flips a flag.
 */
class BtServiceHolder private constructor() {

    private val statusSubject = PublishSubject.create<BtServStatus>()
    private var mockOutput = false

    fun getBluetoothAdapter(): BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    fun getConnectedDevice(): BluetoothDevice? = null

    fun isConnected(): Boolean = false

    fun isConnecting(): Boolean = false

    fun connect() {
        statusSubject.onNext(BtServStatus.BLUETOOTH_CONNECT_FAIL)
    }

    fun disconnect() {
    }

    fun getStatusObservable(): Observable<BtServStatus> = statusSubject

    fun isMockOutput(): Boolean = mockOutput

    fun setMockOutput(mock: Boolean) {
        mockOutput = mock
    }

    companion object {
        val instance: BtServiceHolder by lazy { BtServiceHolder() }
    }
}
