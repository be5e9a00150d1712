/*
 * Shows a screen for finding Bluetooth printers, listing them and connecting to one through the
 * shared BtServiceHolder service. onCreate sets up the list and subscribes to the service's status
 * stream. Each onStart registers the broadcast receiver, asks for permission, turns the adapter on
 * if needed, may schedule an auto-connect and starts discovery. Found-device and ACL broadcasts
 * add rows or change row status codes in mAdapter, and status events update the connected-device
 * label. onStop unregisters the receiver and stops discovery, and onDestroy disposes the
 * subscriptions.
 */
package rs.dhb.manager.business.print.activity

import android.Manifest
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.RequiresPermission
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.orhanobut.logger.BuildConfig
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.utils.bluetooth.BluetoothCompat
import com.zenvidex.dhbplugin.util.ToastUtil
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import rs.dhb.manager.Utils.DeviceUtils
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity
import rs.dhb.manager.business.print.adapter.BtDeviceListAdapter
import rs.dhb.manager.business.print.bt.BtConnectHelper
import rs.dhb.manager.business.print.bt.BtPrefs
import rs.dhb.manager.business.print.bt.BtServStatus.BLUETOOTH_CONNECTED
import rs.dhb.manager.business.print.bt.BtServStatus.BLUETOOTH_CONNECT_FAIL
import rs.dhb.manager.business.print.bt.BtServStatus.BLUETOOTH_LISTENING_CONNECTION
import rs.dhb.manager.business.print.bt.BtServiceHolder
import rs.dhb.manager.business.print.bt.IBtAction
import rs.dhb.manager.business.print.model.BtDeviceStatus
import rs.dhb.manager.business.print.model.BtDeviceStatus.CONNECTED
import rs.dhb.manager.business.print.model.BtDeviceStatus.CONNECTING
import rs.dhb.manager.business.print.model.BtDeviceStatus.DIS_CONNECTED
import rs.dhb.manager.business.print.model.PrinterConnectInfo
import rs.dhb.manager.view.popup.DHBConfirmPopup

/**
 * Implements IBtAction so the receiver can pass adapter-state and discovery broadcasts to the
 * overridden bt* callbacks below.
 */
class MBTPrintDeviceSettingActivity : MOutStockFrameActivity(), IBtAction {
    private val TAG = MBTPrintDeviceSettingActivity::class.java.simpleName
    /**
     * Rows are PrinterConnectInfo items whose status holds a BtDeviceStatus code; after a
     * changeListItem call, no row except the one matching the given address is left in a state
     * other than DIS_CONNECTED.
     */
    private val mAdapter by lazy { BtDeviceListAdapter() } //name, address
    /**
     * Null on hardware without Bluetooth; initBluetooth checks for this, and autoConnectBTDevice's
     * !! relies on that check having returned early.
     */
    private val mBluetoothAdapter = BtServiceHolder.instance.getBluetoothAdapter()

    private val tvCurDeviceConnected by lazy { findViewById<TextView>(R.id.tvCurDeviceConnected) }
    private val recyclerDevices by lazy { findViewById<RecyclerView>(R.id.recyclerDevices) }
    private val tvRefresh by lazy { findViewById<TextView>(R.id.tvRefresh) }
    private val ivRefresh by lazy { findViewById<View>(R.id.ivRefresh) }
    private val compositeDisposable = CompositeDisposable()

    /**
     * 广播接收器, 在 onStart 中注册
     */
    private var receiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            when (action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> btStatusChanged(intent) //蓝牙状态改变, 打开|关闭

                BluetoothDevice.ACTION_FOUND -> btFoundDevice(intent) //扫描到的设备
                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> btStartDiscovery(intent) //开始扫描
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> btFinishDiscovery(intent) //扫描结束

                BluetoothDevice.ACTION_ACL_CONNECTED -> {//连接成功
                    // ACL events arrive for any remote device; one whose address is not in the
                    // list resets every row to DIS_CONNECTED.
                    intentBtDevice(intent).also { changeListItem(it, CONNECTED) }
                }

                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {//连接断开
                    intentBtDevice(intent).also { changeListItem(it, DIS_CONNECTED) }
                }
            }
        }
    }

    @SuppressLint("AutoDispose")
    private fun autoConnectBTDevice() {
        //上次连接的设备已连接时, 直接显示其名称
        if (!BtPrefs.getLastDeviceAddress().isNullOrEmpty()) {
            // When the service already holds the saved device, the label is filled in and no
            // reconnect is scheduled.
            if (BtServiceHolder.instance.getConnectedDevice()?.address == BtPrefs.getLastDeviceAddress()) {
                setConnectedDeviceName(true, BtServiceHolder.instance.getConnectedDevice())
                return
            }
        }

        // Otherwise one tick fires after one second on the io scheduler, and connect() runs only
        // if the service is neither connected nor connecting at that moment, so a row tapped
        // within that second is not followed by a second connect.
        if (BtConnectHelper.canAutoConnect(mBluetoothAdapter!!)) {
            Observable.interval(1000, 1 * 1000, TimeUnit.MILLISECONDS)
                .take(1)
                .observeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribe {
                    if (!BtServiceHolder.instance.isConnected() && !BtServiceHolder.instance.isConnecting()) {
                        BtServiceHolder.instance.connect()
                    }
                }.also {
                    compositeDisposable.add(it)
                }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun changeListItem(device: BluetoothDevice?, select: BtDeviceStatus) {
        device?.run {
            mAdapter.data.forEach {
                // Example: rows A, B and C with device B and CONNECTING give B the CONNECTING code
                // and A and C DIS_CONNECTED; a null device changes nothing.
                it.status = if (it.address == address) select.code else DIS_CONNECTED.code
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    @SuppressLint("MissingPermission")
    private fun connectToBondedDev(bluetoothDevice: BluetoothDevice) {
        // The row is marked CONNECTING first so the BLUETOOTH_CONNECT_FAIL handler can find it by
        // that status.
        changeListItem(bluetoothDevice, CONNECTING)

        // connect() receives no device, so the target's address and name are stored before it is
        // called.
        BtConnectHelper.saveDeviceAddress(context, bluetoothDevice.address);
        BtConnectHelper.saveDeviceName(context, bluetoothDevice.name)

        BtServiceHolder.instance.connect()
    }


    @SuppressLint("MissingPermission")
    private fun disposeConnection() {
        try {
            // Only an enabled adapter is touched. Any exception is printed and swallowed so that a
            // row click still goes on to connectToBondedDev.
            if (BluetoothCompat.isEnabled(mBluetoothAdapter)) {
                BluetoothCompat.cancelDiscovery(mBluetoothAdapter)

                BtServiceHolder.instance.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("AutoDispose")
    private fun initBluetooth() {
        if (mBluetoothAdapter == null) {
            ToastUtil.show(getString(R.string.bt_mobile_not_support))
            return
        }

        //判断是否打开蓝牙
        if (!BluetoothCompat.isEnabled(mBluetoothAdapter)) {
            // This only launches the system request. autoConnectBTDevice runs at once, without
            // waiting for the result.
            openBluetooth()
        }

        //自动连接设备
        autoConnectBTDevice()
    }

    /**
     * A null device counts as not connected.
     */
    private fun isConnected(device: BluetoothDevice?): Boolean =
            device != null && BluetoothCompat.getConnectState(device) == 1;

    @SuppressLint("MissingPermission")
    private fun openBluetooth() {
        // Started through context, so nothing is shown when context is null.
        val discoverableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300)
        context?.startActivity(discoverableIntent)
    }


    @SuppressLint("AutoDispose", "MissingPermission")
    private fun registBleBusEvent() {
        // Events are observed on the main thread because every branch touches views or the
        // adapter. LISTENING is ignored. Each other status shows its description as a toast.
        BtServiceHolder.instance.getStatusObservable()
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                when (it) {
                    BLUETOOTH_LISTENING_CONNECTION -> {
                    }

                    BLUETOOTH_CONNECTED -> {
                        // The label is set only when the connected device is the saved last
                        // device.
                        if (BtServiceHolder.instance.getConnectedDevice()?.address == BtPrefs.getLastDeviceAddress()) {
                            setConnectedDeviceName(
                                    true,
                                    BtServiceHolder.instance.getConnectedDevice()
                            )
                        }
                        ToastUtil.show(it.description.toString())
                    }

                    BLUETOOTH_CONNECT_FAIL -> {

                        // With no row in CONNECTING, connectingDevice is null and changeListItem
                        // leaves the list unchanged.
                        val connectingDevice = mAdapter.data.filter {
                            it.status == CONNECTING.code
                        }.firstOrNull()

                        changeListItem(connectingDevice?.device, DIS_CONNECTED)
                        setConnectedDeviceName(false)
                        ToastUtil.show(it.description.toString())

                    }

                    else -> {
                        // Any other status clears the connected-device label.
                        setConnectedDeviceName(false)
                        ToastUtil.show(it.description.toString())
                    }
                }
            }.also {
                compositeDisposable.add(it)
            }
    }

    private fun searchDeviceOrOpenBluetooth() {
        requestBluetoothPermission {
            if (it) {
                // When permission is granted, discovery starts only if the adapter is already on.
                // If enabling is still pending, btStatusChanged re-enters this method once
                // STATE_ON is reported.
                initBluetooth()
                if (BluetoothCompat.isEnabled(mBluetoothAdapter)) {
                    BluetoothCompat.startDiscovery(mBluetoothAdapter)
                }
            } else {
                ToastUtil.show(getString(R.string.bt_need_permission))
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun setConnectedDeviceName(connected: Boolean, connectedDevice: BluetoothDevice? = null) {
        if (connected && connectedDevice != null) {
            // Falls back to the address when the device reports no name; null text empties the
            // label.
            tvCurDeviceConnected.text = connectedDevice.name ?: connectedDevice.address
        } else {
            tvCurDeviceConnected.text = null
        }
    }

    private fun setRefreshBtnState(isRefreshing: Boolean) {
        ivRefresh.visibility = if (isRefreshing) View.VISIBLE else View.GONE
        if (isRefreshing) {
            // The animator is built once and cached in the view's tag, so later refreshes reuse it
            // and onDestroy can cancel it.
            ivRefresh.tag = ivRefresh.tag ?: ObjectAnimator.ofFloat(
                    ivRefresh, "rotation", 0f, 360f
            ).let {
                it.duration = 2000
                it.repeatCount = ObjectAnimator.INFINITE
                it
            }

            (ivRefresh.tag as ObjectAnimator).start()
        } else {
            (ivRefresh.tag as ObjectAnimator?)?.cancel()
        }
        // While scanning, the text is not clickable and its icon is removed (id 0 means no
        // drawable), leaving only the spinning image.
        tvRefresh.isClickable = !isRefreshing
        val drawableId = if (isRefreshing) 0 else R.drawable.ic_refresh
        tvRefresh.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0)
    }

    private fun showDisconnectConfirmDialog() {
        DHBConfirmPopup.Builder(activity2).apply {
            title = activity2.getString(R.string.app_tip)
            content = activity2.getString(R.string.duankaida_wim)
            leftBtn = DhbApplication.instance.getString(R.string.quxiao_yiv)
            rightBtn = DhbApplication.instance.getString(R.string.sure_title)
            // The right button closes the popup and disconnects the current device.
            onRightClick = {
                it.dismiss()
                BtServiceHolder.instance.disconnect()
            }
        }.build().showPopup()
    }


    override fun btFinishDiscovery(intent: Intent?) {
        setRefreshBtnState(false)
    }

    @SuppressLint("MissingPermission")
    override fun btStatusChanged(intent: Intent?) {
        // An adapter that is switched off is turned back on. Reaching STATE_ON reruns the
        // permission and discovery flow.
        if (mBluetoothAdapter?.state == BluetoothAdapter.STATE_OFF) {
            mBluetoothAdapter?.enable()
        }

        if (mBluetoothAdapter?.state == BluetoothAdapter.STATE_ON) {
            searchDeviceOrOpenBluetooth()
        }
    }

    override fun btStartDiscovery(intent: Intent?) {
        setRefreshBtnState(true)
    }


    @SuppressLint("MissingPermission")
    fun initViews() {
        recyclerDevices.layoutManager = LinearLayoutManager(context)
        // With the adapter off, a tap only asks to enable it. Otherwise a device that is not
        // connected causes the current connection to be dropped first. A tapped device that is
        // already connected goes straight to connectToBondedDev.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (!BluetoothCompat.isEnabled(mBluetoothAdapter)) {
                openBluetooth()
            } else {
                val device = mAdapter.data[position].device as BluetoothDevice
                if (!isConnected(device)) {
                    disposeConnection()
                }
                connectToBondedDev(device)
            }
        }
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        recyclerDevices.adapter = mAdapter

        //初始化刷新按钮状态
        setRefreshBtnState(BluetoothCompat.isDiscovering(mBluetoothAdapter))

        //刷新按钮点击事件
        tvRefresh.setOnClickListener {
            // Starting discovery leads to the DISCOVERY_STARTED broadcast, which shows the
            // spinner. Enabling instead leads to STATE_ON and the search flow.
            if (BluetoothCompat.isEnabled(mBluetoothAdapter)) {
                BluetoothCompat.startDiscovery(mBluetoothAdapter)
            } else {
                mBluetoothAdapter?.enable()
            }
        }

        tvCurDeviceConnected.setOnClickListener {
            // The disconnect dialog is offered only when BuildConfig.DEBUG is true.
            if (BuildConfig.DEBUG) showDisconnectConfirmDialog()
        }

    }

    /**
     * 扫描到蓝牙的处理逻辑
     */
    @SuppressLint("MissingPermission")
    override fun btFoundDevice(intent: Intent?) {
        val device = intentBtDevice(intent)

        // Only named devices whose address is not yet listed are added, so repeated ACTION_FOUND
        // broadcasts for the same printer do not duplicate rows.
        if (device != null && !device.name.isNullOrEmpty() && mAdapter.data.firstOrNull { item ->
                    item.address == device.address
                } == null) {
            val item = PrinterConnectInfo().apply {
                this.device = device
                name = device.name
                address = device.address
            }
            val isConnected = isConnected(item.device)

            // Compared with the saved last address to decide both position and automatic
            // connection.
            val isPrevConnectedDevice = item.device!!.address == BtPrefs.getLastDeviceAddress()

            // The last-used printer goes to the top of the list, and others are appended.
            if (isPrevConnectedDevice) mAdapter.addData(0, item)
            else mAdapter.addData(item)
            mAdapter.notifyDataSetChanged()

            // For that printer, an existing connection is only shown in the list. Otherwise a
            // connection is started automatically.
            if (isPrevConnectedDevice) {
                //已连接，更新到列表状态
                if (isConnected) {
                    changeListItem(device, CONNECTED)
                } else {
                    connectToBondedDev(device)
                }
            }
        }
    }

    /**
     * Returns null for a null intent or one without the device extra.
     */
    private fun intentBtDevice(intent: Intent?) = if (intent == null) null else intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bt_print_device_setting)
        DeviceUtils.setStatusBarStyle(this)
        DeviceUtils.setStatusBarDarkMode(this, true)


        // The views and the status subscription are set up once per activity instance. Receiver
        // registration and scanning repeat on every onStart.
        initViews()
        registBleBusEvent()


    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the auto-connect timer and the status subscription.
        compositeDisposable.dispose()
        (ivRefresh.tag as ObjectAnimator?)?.cancel()
        // A connection still being set up is dropped when the screen goes away, while an
        // established one is kept.
        if (BtServiceHolder.instance.isConnecting()) BtServiceHolder.instance.disconnect()
    }

    override fun onStart() {
        super.onStart()

        // Registered before the search starts so that the DISCOVERY_STARTED and ACTION_FOUND
        // broadcasts from this start are received.
        BluetoothCompat.registerReceiver(receiver, activity2)

        searchDeviceOrOpenBluetooth()
    }

    @RequiresPermission(
            Manifest.permission.BLUETOOTH_SCAN
    )
    override fun onStop() {
        super.onStop()

        BluetoothCompat.unregisterReceiver(receiver, activity2)

        // Discovery is cancelled together with unregistering, so scanning does not keep running
        // while nothing is listening for results.
        BluetoothCompat.cancelDiscovery(mBluetoothAdapter)
    }
}
