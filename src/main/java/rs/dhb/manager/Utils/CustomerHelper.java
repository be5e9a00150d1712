/*
 * Manager-side helpers for order routes, client screens and the pay-method jump. Order routes may
 * first pass a confirmation dialog whose choice can be remembered in preferences, and every route
 * then goes through ItemKeyHelper.navigate. The pay-method jump broadcasts an event and finishes
 * the home activity. The client screens are started for result with fixed request codes.
 */
package rs.dhb.manager.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.zenvidex.dhbplugin.util.ActivityLifecycleHelper;
import com.zenvidex.dhbplugin.util.PreferenceUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;

import java.io.Serializable;
import java.util.Map;

import rs.dhb.manager.custom.activity.MCustomActivity;
import rs.dhb.manager.custom.activity.MCustomScreenningActivity;
import rs.dhb.manager.home.activity.MHomeActivity;
import rs.dhb.manager.home.model.JumpMPayMethodChoiseActivityByClientEvent;
import rs.dhb.manager.view.DHBDialog;

public class CustomerHelper {
    /**
     * Returns true once it has taken over the route: both valet paths share the SP_ORDER_VALET
     * flag and the offline text, and the mock path uses SP_ORDER_VALET_ONLINE and the online text.
     * Any other route returns false, untouched, for the caller to handle. These literals must
     * match the AppRoutes order paths.
     */
    public static boolean handleOrderRoute(final Context context, final String route) {
        final String spKey;
        String content;
        if (route.equals("/m/order/valet") || route.equals("/m/order/valet/return")) {
            spKey = "SP_ORDER_VALET";
            content = context.getString(R.string.string_offline_content);
        } else {
            if (!route.equals("/m/order/mock")) {
                return false;
            }
            spKey = "SP_ORDER_VALET_ONLINE";
            content = context.getString(R.string.string_online_content);
        }
        showOrderPermissionDialog(context, route, spKey, content);
        return true;
    }

    public static void jumpToPayMethodChoise(Activity activity) {
        JumpMPayMethodChoiseActivityByClientEvent mEvent = new JumpMPayMethodChoiseActivityByClientEvent();
        mEvent.setType(1);
        sendJumpPayMethodBroadcast(activity, mEvent);
        // The broadcast goes out while the activity is still usable; after that, MHomeActivity is
        // finished through ActivityLifecycleHelper, looked up by its canonical name.
        ActivityLifecycleHelper.finishActivity(MHomeActivity.class.getCanonicalName());
    }
    public static void sendJumpPayMethodBroadcast(Activity act, JumpMPayMethodChoiseActivityByClientEvent mEvent) {
        // A null activity sends nothing; a null event still sends the broadcast, just without the
        // extra.
        if (act != null) {
            Intent intent = new Intent("broadcast_action_jump_manager_pay_page_by_client");
            if (mEvent != null) {
                intent.putExtra("KEY_JUMP_MPAY_PAGE_OBJECT", mEvent);
            }
            act.sendBroadcast(intent);
        }
    }

    private static void showOrderPermissionDialog(final Context context, final String route, final String spKey, String content) {
        // The flag stays false until the user presses the negative button once; after that, this
        // route navigates with no dialog.
        boolean hasConfirmed = PreferenceUtils.getBoolean(context.getApplicationContext(), spKey);
        if (!hasConfirmed) {
             DHBDialog dialog = DialogFactory.createButtonsDialog(context, new DHBDialog.DialogClickListener() {
                @Override
                public void onPositiveClick(DHBDialog dialog, View view, Object object) {
                    dialog.dismiss();
                    ItemKeyHelper.navigate(route, null);
                }

                @Override
                public void onNegativeClick(DHBDialog dialog, View view, Object object) {
                    dialog.dismiss();
                    // Only this button stores the flag, so the positive button keeps the dialog
                    // for next time; both buttons then navigate.
                    PreferenceUtils.putBoolean(context.getApplicationContext(), spKey, true);
                    ItemKeyHelper.navigate(route, null);
                }
            },
            content, context.getString(R.string.string_online_btn_r), context.getString(R.string.string_online_btn_l));
            dialog.show();
        } else {
            ItemKeyHelper.navigate(route, null);
        }
    }

    /**
     * 启动新增客户界面
     */
    public static void openCustomActivity(Activity mActivity) {
        // 没有新增客户权限时提示
        if (MHomeActivity.managerSystemInfo.getClient_manager() != null && MHomeActivity.managerSystemInfo.getClient_manager().getAdd_client().equals("F")) {
            ToastUtil.show(mActivity, "抱歉，您未开通该权限，无法操作！");
            return;
        }

        // Request code 200 lets the calling activity's onActivityResult tell this result apart;
        // openCustomScreeningActivity uses 100.
        Intent intent = new Intent(mActivity, MCustomActivity.class);
        AppConfig.startActivityForResult(intent, mActivity, 200);
    }

    /**
     * 启动客户掌柜筛选界面
     */
    public static void openCustomScreeningActivity(Activity mActivity, Map<String, String> screenMap) {
        Intent intent = new Intent(mActivity, MCustomScreenningActivity.class);
        if (screenMap != null)
            intent.putExtra("screen_map", (Serializable) screenMap);
        // The map is cast to Serializable, so it must be a serializable type such as HashMap; a
        // null map just omits the screen_map extra.
        AppConfig.startActivityForResult(intent, mActivity, 100);
    }
}
