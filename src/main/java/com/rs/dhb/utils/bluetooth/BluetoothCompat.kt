/*
 * Wraps Bluetooth adapter, device and receiver calls so that they return false or 0, or do
 * nothing, instead of throwing. The discovery calls check BLUETOOTH_SCAN first on Android 12 and
 * later and also catch SecurityException. isEnabled only catches the exception. The lint
 * missing-permission warning is suppressed for the whole object, so these runtime checks and catch
 * blocks are the only guards.
 */
package com.rs.dhb.utils.bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.rs.dhb.base.app.DhbApplication

/**
 * 蓝牙调用的兼容处理：适配器为空、Android 12 起缺少扫描/连接权限时不抛异常，按"未开启/未扫描"处理
 */
@SuppressLint("MissingPermission")
object BluetoothCompat {

    fun isEnabled(adapter: BluetoothAdapter?): Boolean = try {
        // A null adapter and a SecurityException both read as disabled.
        adapter?.isEnabled == true
    } catch (e: SecurityException) {
        false
    }

    fun startDiscovery(adapter: BluetoothAdapter?): Boolean {
        // Without the permission it returns false before touching the adapter. So false covers a
        // denied permission, a null adapter and a refusal by the system alike.
        if (adapter == null || !hasScanPermission()) return false
        return try {
            adapter.startDiscovery()
        } catch (e: SecurityException) {
            false
        }
    }

    fun cancelDiscovery(adapter: BluetoothAdapter?): Boolean {
        if (adapter == null || !hasScanPermission()) return false
        return try {
            adapter.cancelDiscovery()
        } catch (e: SecurityException) {
            false
        }
    }

    fun isDiscovering(adapter: BluetoothAdapter?): Boolean {
        // A denied permission reads as not discovering, even if a scan started elsewhere is
        // running.
        if (adapter == null || !hasScanPermission()) return false
        return try {
            adapter.isDiscovering
        } catch (e: SecurityException) {
            false
        }
    }

    /** 设备已建立连接时为 1，否则为 0（读取系统隐藏方法 BluetoothDevice.isConnected） */
    fun getConnectState(device: BluetoothDevice): Int = try {
        // isConnected is not public API, so it is looked up by reflection. A missing method,
        // denied access or a non-Boolean result all give 0.
        val method = BluetoothDevice::class.java.getMethod("isConnected")
        if (method.invoke(device) == true) 1 else 0
    } catch (e: Exception) {
        0
    }

    /** 注册开关状态、扫描开始/结束、发现设备、连接/断开广播 */
    fun registerReceiver(receiver: BroadcastReceiver?, context: Context?) {
        // Null arguments are ignored, so nothing is registered.
        if (receiver == null || context == null) return
        val filter = IntentFilter().apply {
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            addAction(BluetoothDevice.ACTION_FOUND)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        }
        // The receiver is registered on this context and must be unregistered through the same
        // one.
        context.registerReceiver(receiver, filter)
    }

    fun unregisterReceiver(receiver: BroadcastReceiver?, context: Context?) {
        if (receiver == null || context == null) return
        try {
            context.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            // 未注册过
        }
    }

    private fun hasScanPermission(): Boolean {
        // BLUETOOTH_SCAN is a runtime permission only from Android 12 (S); on earlier versions it
        // counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
        // Checked against the application context, so no Activity is needed.
        return ContextCompat.checkSelfPermission(DhbApplication.instance, Manifest.permission.BLUETOOTH_SCAN) ==
            PackageManager.PERMISSION_GRANTED
    }
}
