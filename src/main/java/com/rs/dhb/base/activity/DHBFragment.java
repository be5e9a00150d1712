/*
 * Base fragment that mirrors DHBActivity's permission wrappers, hosting each request on
 * getActivity2() with the same fixed messages. It keeps CartCache.currentPage naming the fragment
 * the user sees: it writes it on create, on resume, and when a hidden fragment is shown again. On
 * each resume it also clears the paying flag when the host is the payment-method chooser.
 */
package com.rs.dhb.base.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.rs.dhb.handler.ActivityHelper;
import com.rs.dhb.handler.ActivityNavigator;
import com.rs.dhb.permissions.PermissionHelper;

import rs.dhb.manager.pay.MPayMethodChooseActivity;

import store.cart.CartCache;

public class DHBFragment extends Fragment implements ActivityNavigator {
    private static final String TAG = DHBFragment.class.getSimpleName();

    public void requestBluetoothPermission(PermissionHelper.PermissionCallback permissionCallback) {
        // API 31 and above get the newer Bluetooth request; older levels get the location-based
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionHelper.requestBluetooth12Permission(getActivity2(),
                    "该功能需要使用蓝牙权限，如果拒绝会导致软件蓝牙连接失败，是否允许?", true, permissionCallback);
        } else {
            PermissionHelper.requestBluetooth6Permission(getActivity2(),
                    "蓝牙打印需要使用定位功能，如果拒绝可能会导致搜索不到蓝牙设备，是否同意?", true, permissionCallback);
        }
    }

    public void requestCameraPermission(PermissionHelper.PermissionCallback permissionCallback) {
        PermissionHelper.requestCameraPermission(getActivity2(),
                "该功能需要使用相机权限，如果不同意会导致软件无法进行扫码，拍摄商品图片，支付凭证等，是否同意?", permissionCallback);
    }

    public void requestImPermission(PermissionHelper.PermissionCallback permissionCallback) {
        PermissionHelper.requestImPermission(getActivity2(),
                "IM功能需要使用存储，拍照和录音权限，以便发送图片和语音消息，如果拒绝则该功能不能正常使用，是否同意?", permissionCallback);
    }

    public void requestLocationPermission(PermissionHelper.PermissionCallback permissionCallback) {
        PermissionHelper.requestBluetooth6Permission(getActivity2(), "该功能需要使用定位功能，如果拒绝会导致软件定位失败，是否同意?", true, permissionCallback);
    }

    public void requestNotificationPermission(PermissionHelper.PermissionCallback permissionCallback) {
        PermissionHelper.requestNotificationPermission(getActivity2(), "软件需要使用通知权限，以便即时收到系统通知，如果拒绝会导致这些功能异常，是否同意?", permissionCallback);
    }

    public void requestPhoneStatePermission(PermissionHelper.PermissionCallback permissionCallback) {
        PermissionHelper.requestPhoneStatusPermission(getActivity2(), "软件需要使用手机状态权限，以便对PDA设备的有效性进行识别，如果拒绝可能导致PDA使用异常，是否同意?", permissionCallback);
    }

    public void requestStoragePermission(PermissionHelper.PermissionCallback permissionCallback) {
        PermissionHelper.requestStoragePermission(getActivity2(),
                "软件需要使用内存读取权限，以便进行系统日志存储，商品图片缓存和文件下载，如果拒绝会导致这些功能异常，是否同意?", permissionCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set as early as creation, so the name is already there before the first resume.
        CartCache.currentPage = this.getClass().getSimpleName();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Fragments switched by show and hide get no onResume, so the name is updated here only
        // when one becomes visible.
        if (!hidden) {
            CartCache.currentPage = this.getClass().getSimpleName();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CartCache.currentPage = this.getClass().getSimpleName();
        // Runs after the page name is set, on every resume.
        resetPayChooser();
    }

    /**
     * Any exception from the cast or the call is printed and swallowed, so onResume always
     * finishes.
     */
    private void resetPayChooser() {
        try {
            if (getActivity2() instanceof MPayMethodChooseActivity) {
                ((MPayMethodChooseActivity) getActivity2()).setPaying(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivity2(Class<? extends Activity> activity) {
        // Passes the fragment itself, not its activity, to ActivityHelper.
        ActivityHelper.start(this, activity);
    }
}
