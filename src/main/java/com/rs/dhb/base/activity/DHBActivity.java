/*
 * Base activity for the app's screens. In onCreate it picks the theme, styles the status bar,
 * forces portrait, notes whether the network is reachable and starts tracing and analytics. The
 * page name set there is read again in onResume and onPause so that each analytics start and end
 * pair uses the same name. Subclasses adjust the status bar and stop reporting by overriding the
 * small boolean and resource hooks. It also wraps PermissionHelper requests with a fixed
 * explanatory message each, and gives a logout that clears cached session data before opening the
 * login screen.
 */
package com.rs.dhb.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import com.efs.sdk.launch.LaunchManager;
import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.cleanup.DataCleaner;
import com.rs.dhb.handler.ActivityHelper;
import com.rs.dhb.handler.ActivityNavigator;
import com.rs.dhb.login.activity.LoginActivity;
import com.rs.dhb.permissions.PermissionHelper;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.utils.CommonUtil;
import com.rs.dhb.utils.StatusBarUtils;
import com.rs.dhb.utils.ActivityUtils;
import com.rs.dhb.utils.Logger;
import com.zenvidex.dhbplugin.util.ActivityLifecycleHelper;
import com.zenvidex.dhbplugin.util.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import app.cache.ReportTask;
import store.cart.CartCache;

@SuppressLint("Registered")
public class DHBActivity extends AppCompatActivity implements ActivityNavigator {
    /**
     * Set to this in onCreate, so it is null before then; onStop hands it to ReportTask.
     */
    protected Context context;
    /**
     * 网络不可用时为 true
     */
    protected boolean networkUnavailable = false;
    /**
     * Asks for storage permission with this activity as host; the result arrives only through the
     * callback.
     */
    public void requestStoragePermission(PermissionHelper.PermissionCallback permissionCallback) {
        PermissionHelper.requestStoragePermission(this,
                "软件需要使用内存读取权限，以便进行系统日志存储，商品图片缓存和文件下载，如果拒绝会导致这些功能异常，是否同意?", permissionCallback);
    }

    /**
     * Camera and storage are asked for together through the photo-taking request.
     */
    public void requestCameraAndStoragePermission(PermissionHelper.PermissionCallback permissionCallback) {
        PermissionHelper.requestTakePhotoPermission(this,
                "该功能需要使用相机，文件存储权限，如果不同意会导致软件无法进行拍照，是否同意?", permissionCallback);
    }
    /**
     * True only when the current process name equals one fixed name; onCreate uses this to force
     * the immersive status bar.
     */
    protected boolean isMainProcess() {
        return "com.rs.maitengtiyu.com".equals(CommonUtil.getCurrentProcessName());
    }
    /**
     * Clears the cart cache and stored data, nulls five preference keys and the static login and
     * user data, then opens the login screen and finishes this activity.
     */
    public void logout() {
        CartCache.clear();
        DataCleaner.clear(this);

        PreferenceUtils.putString(this, "budgetFilter", null);
        PreferenceUtils.putString(this, "order_screening", null);
        PreferenceUtils.putString(this, "paymentrecordFilter", null);
        PreferenceUtils.putString(this, "newversion", null);
        PreferenceUtils.putString(this, "p_skey", null);
        AppConfig.loginData = null;
        AppConfig.userData = null;
        AppConfig.openActivity(new Intent(this, LoginActivity.class), this);
        finish();
    }
    protected void onInitData() {
    }
    /**
     * Takes a colour resource id, not a colour value, and does nothing below API 23;
     * setStatusBarColor only takes effect while the draws-system-bar-backgrounds flag is set.
     */
    public void setStatusBarColor2(int backgroundResource) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(backgroundResource));
        }
    }
    /**
     * The View parameter lets layouts use this as a click handler; the view itself is ignored.
     */
    public void back(View view) {
        finish();
    }

    // 统计页面名字
    private String pageName = "DHBActivity";

    /**
     * Every finish, including those from logout and back, also notifies ActivityFinisher after the
     * platform finish.
     */
    @Override
    public void finish() {
        super.finish();
        com.rs.dhb.ui.lifecycle.ActivityFinisher.onFinish(this);
    }

    /**
     * Every caller of getDelegate gets the skin-aware delegate instead of the default AppCompat
     * one.
     */
    @Override
    @NonNull
    public AppCompatDelegate getDelegate() {
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setup(this);

        LaunchManager.onTracePage(this, "page_onCreate", true);
        context = this;

        // Exactly API 26 gets its own theme; every other level gets the standard one.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setTheme(R.style.ThemeOrangeEight);
        } else {
            setTheme(R.style.ThemeOrange);
        }

        // Replaces the default with the runtime subclass name, for example "LoginActivity" for a
        // login screen subclass, and that name is what analytics records.
        pageName = getClass().getSimpleName();

        // Checked once at creation; the flag is only ever set to true here and is never reset.
        boolean isNetwokAvaliable = ZenviDexNet.checkNetworkState(DHBActivity.this);
        if (!isNetwokAvaliable) {
            networkUnavailable = true;
        }

        // Translucency applies only when the config enables it and the device model is not the one
        // excluded. In the else branch on API 23+, the flags just added are cleared again and the
        // status bar is painted solid with getStatusBarColorRes; below API 23 it stays
        // translucent.
        if (AppConfig.isTranslucentEnabled() && !"EVA-AL10".equals(Build.MODEL)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (isImmersiveStatusBar() || isMainProcess() || isFullScreen()) {
                StatusBarUtils.setImmersive(this);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    setStatusBarColor2(getStatusBarColorRes());
                }
            }
        }

        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // 强制竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Paired with detach in onDestroy.
        ActivityLifecycleHelper.attach(this);

        Logger.log("DHBActivity", "this is " + pageName + "\n===============================================================");

        // Push start is reported only when the stored preference equals 1.
        if (PreferenceUtils.getInt(this, "phone_right_version")==1){
            PushAgent.getInstance(this).onAppStart();
        }
    }

    /**
     * Default colour, used only in the non-immersive branch of onCreate; override it to change the
     * colour.
     */
    protected int getStatusBarColorRes() {
        return R.color.bg_m_home_bg1;
    }

    /**
     * Override to true to keep the status bar immersive.
     */
    public boolean isImmersiveStatusBar() {
        return false;
    }

    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Cancels OkHttp calls tagged with this activity, so their callbacks do not reach a destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);

        ActivityLifecycleHelper.detach(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must end the same pageName that onResume started.
        MobclickAgent.onPageEnd(pageName);

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LaunchManager.onTracePage(this, "page_onReStart", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);

        MobclickAgent.onResume(this);

        // Fragments also write this field, so it holds whichever page was resumed or shown last.
        CartCache.currentPage = this.getClass().getSimpleName();

        // Unlike the other lifecycle traces, this one passes false.
        LaunchManager.onTracePage(this, "page_onResume", false);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LaunchManager.onTracePage(this, "page_onStart", true);
    }


    @Override
    protected void onStop() {
        super.onStop();
        LaunchManager.onTracePage(this, "page_onStop", true);

        // A report sync runs on every stop unless the subclass returns false from shouldTrackPage.
        if (shouldTrackPage()){
            new ReportTask().syncOnStart(context);
        }
    }

    protected boolean shouldTrackPage() {
        return true;
    }


    /**
     * 开启新页面
     */
    @Override
    public void startActivity2(Class<? extends Activity> activity) {
        ActivityHelper.start(this, activity);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity2() {
        return ActivityHelper.getActivity(this);
    }

    public void requestBluetoothPermission(PermissionHelper.PermissionCallback permissionCallback) {
        // API 31 and above use the newer Bluetooth permission request; older levels use the
        // location-based one with a different message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionHelper.requestBluetooth12Permission(this,
                    "该功能需要使用蓝牙权限，如果拒绝会导致软件蓝牙连接失败，是否允许?", true, permissionCallback);
        } else {
            PermissionHelper.requestBluetooth6Permission(this,
                    "蓝牙打印需要使用定位功能，如果拒绝可能会导致搜索不到蓝牙设备，是否同意?", true, permissionCallback);
        }
    }

    public void requestCameraPermission(PermissionHelper.PermissionCallback permissionCallback) {
        PermissionHelper.requestCameraPermission(this,
                "该功能需要使用相机权限，如果不同意会导致软件无法进行扫码，拍摄商品图片，支付凭证等，是否同意?", permissionCallback);
    }

    public void requestImPermission(PermissionHelper.PermissionCallback permissionCallback) {
        PermissionHelper.requestImPermission(this,
                "IM功能需要使用存储，拍照和录音权限，以便发送图片和语音消息，如果拒绝则该功能不能正常使用，是否同意?", permissionCallback);
    }

    /**
     * Always uses the older location-based request, whatever the API level.
     */
    public void requestBluetoothLocationPermission(PermissionHelper.PermissionCallback permissionCallback) {
        PermissionHelper.requestBluetooth6Permission(this, "蓝牙打印需要使用定位功能，如果拒绝可能会导致搜索不到蓝牙设备，是否同意?", true, permissionCallback);
    }

    public void requestLocationPermission(PermissionHelper.PermissionCallback permissionCallback) {
        // Same helper as the older Bluetooth request, but with a location message.
        PermissionHelper.requestBluetooth6Permission(this, "该功能需要使用定位功能，如果拒绝会导致软件定位失败，是否同意?", true, permissionCallback);
    }

    public void requestLocationPermissionWithFlag(PermissionHelper.PermissionCallback permissionCallback, boolean isCancel) {
        // Forwards isCancel to the variant that can send the user to settings.
        PermissionHelper.requestBluetooth6PermissionWithSettings(this, "该功能需要使用定位功能，如果拒绝会导致软件定位失败，是否同意?", permissionCallback, isCancel);
    }

    public void requestNotificationPermission(PermissionHelper.PermissionCallback permissionCallback) {
        PermissionHelper.requestNotificationPermission(this, "软件需要使用通知权限，以便即时收到系统通知，如果拒绝会导致这些功能异常，是否同意?", permissionCallback);
    }

    public void requestPhoneStatePermission(PermissionHelper.PermissionCallback permissionCallback) {
        PermissionHelper.requestPhoneStatusPermission(this, "软件需要使用手机状态权限，以便对PDA设备的有效性进行识别，如果拒绝可能导致PDA使用异常，是否同意?", permissionCallback);
    }
}
