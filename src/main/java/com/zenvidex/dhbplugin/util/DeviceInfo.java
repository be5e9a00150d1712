package com.zenvidex.dhbplugin.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 类描述：设备信息（型号、系统版本、厂商、设备标识），随登录等请求上报
 */
public class DeviceInfo {

    /** Android 取不到真实 MAC 时系统给出的固定值 */
    private static final String UNKNOWN_MAC = "02:00:00:00:00:00";

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** 设备的 ANDROID_ID */
    public static String getUuid(Context context) {
        // From Android 8 on, this value differs per app signing key and per user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** wlan0 网卡的 MAC 地址，取不到时为 02:00:00:00:00:00 */
    public static String getMacAddress(Context context) {
        try {
            // Only the interface named wlan0 counts. Others, such as mobile data interfaces, are
            // skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    // If wlan0 has no hardware address, the search stops and the fixed fallback is
                    // returned.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two uppercase hex digits, including negative bytes; bytes
                    // 0x0A and 0xFF give "0A:FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any failure while listing interfaces falls back to the fixed value.
            e.printStackTrace();
        }
        return UNKNOWN_MAC;
    }
}
