/*
 * Process-wide static state shared by the app's screens. It holds the application context and
 * screen width set at startup, the session keys and login caches, and one-shot flags that one page
 * sets for another to read. The fixed feature switches return constants, so each gives the same
 * answer for the whole run. The version, string and color helpers all go through appContext and
 * work only after it has been set. The navigation helpers start a screen and apply the same
 * right-to-left slide.
 */
package com.rs.dhb.base.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.rs.dhb.R;

/**
 * 应用运行期的全局状态（当前会话 Key 等）与页面跳转、资源读取的公共方法
 */
public class AppConfig {

    /** 应用 Context，DhbApplication 启动时设置 */
    public static Context appContext;

    /** 屏幕宽度（px），DhbApplication 启动时设置 */
    public static int screenWidth;

    /** 当前会话 Key（订货端登录后为 p_skey，管理端为 p_mskey） */
    public static String skey;

    /** 管理端会话 Key */
    public static String mSKey;

    /** 管理端会话 Key 的备份，mSKey 为空时使用 */
    public static String mBackupSKey;

    public static Object clientAccount;

    public static Object managerAccount;

    /** 只做订货端的定制包 */
    public static boolean isClientApp = false;

    /** 管理端账户类型（如 coll_affiliate 联营账户） */
    public static String accountType;

    public static boolean loggedIn = false;

    /** 管理端代客下单中 */
    public static boolean isValetOrder = false;

    /** 跳过首页的手机号验证 */
    public static boolean skipVerification = false;

    // 登录与会话的缓存数据，退出或回到登录页时清空
    public static Object loginData;
    public static Object userData;
    public static Object sessionCache;
    public static Object userCache;
    public static Object companyCache;

    // 页面之间传递的一次性标记
    public static boolean jumpToOrderList = false;
    public static boolean jumpToCategory = false;
    public static boolean shoppingCartOrderOk = false;
    public static boolean refreshDiscounts = false;
    public static boolean paySuccess = false;
    public static boolean needRefresh = false;

    /** 分享用的商品图片截图 */
    public static Bitmap goodsImageCache;
    public static Bitmap goodsBitmap;

    /** 代客下单的主页面，离开下单流程时关闭 */
    public static Activity mainActivity;

    /** 沉浸式（透明）状态栏 */
    public static boolean isTranslucentEnabled() {
        // Returns true on every call.
        return true;
    }

    // 本定制包未开启的业务模式：代购、期望到货日期、ISS 扩展信息
    public static boolean isPurchaseAgent() {
        return false;
    }

    public static boolean useExpectedDelivery() {
        return false;
    }

    public static boolean isIssEnabled() {
        return false;
    }

    public static boolean isIssExtendEnabled() {
        return false;
    }

    /**
     * Asks the package manager for this app's own package, which is installed while it runs. A
     * NameNotFoundException is therefore rethrown unchecked instead of being handled by callers.
     */
    private static PackageInfo packageInfo() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getVersionName() {
        String name = packageInfo().versionName;
        // A null versionName becomes "", so callers never get null here.
        return name == null ? "" : name;
    }

    public static String getString(int resId) {
        return appContext.getString(resId);
    }

    public static int getColor(int resId) {
        return appContext.getResources().getColor(resId);
    }

    public static int getStatusBarHeight(Context context) {
        return rs.dhb.manager.Utils.DeviceUtils.INSTANCE.getStatusBarHeight(context);
    }

    /** 打开页面，新页面从右侧滑入 */
    public static void openActivity(Intent intent, Activity activity) {
        activity.startActivity(intent);
        // The transition is requested right after startActivity so that it applies to that launch.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static void startActivityForResult(Intent intent, Activity activity, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static void startActivityForResult(Intent intent, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
        // The slide is applied only when the fragment has a host activity to call it on.
        if (fragment.getActivity() != null) {
            fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
}
