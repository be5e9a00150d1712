/*
 * Drives WeChat login and routes the user to the right home screen once the server answers.
 * finishWechatLogin starts WeChat authorisation, and requestOpenId sends the returned code under
 * request code 2036. handleLoginResponse or handleLoginData then turn the reply into either a
 * prompt to bind an account or a saved session key. A key of type M leads to the manager home;
 * otherwise the is_more flag chooses between the supplier picker and the buyer home. Every route
 * stores the key in preferences, opens its screen and closes the other activities, and the two
 * home routes also register for push.
 */
package com.rs.dhb.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.home.activity.HomeActivity;
import com.rs.dhb.login.activity.ChoiseProviderActivity;
import com.rs.dhb.login.activity.CustomizedBindWxAccountActivity;
import com.rs.dhb.pay.wechat.WechatPayUtils;
import com.rs.dhb.push.tencent.XgPushHelper;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.tools.okhttp.domain.DomainManager;
import com.rs.dhb.tools.okhttp.domain.LoginHelper;
import com.rs.dhb.wxapi.WXEntryActivity;
import com.zenvidex.dhbplugin.util.ActivityLifecycleHelper;
import com.zenvidex.dhbplugin.util.DeviceInfo;
import com.zenvidex.dhbplugin.util.PreferenceUtils;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import rs.dhb.manager.Utils.DialogFactory;
import rs.dhb.manager.home.activity.MHomeActivity;
import rs.dhb.manager.view.DHBDialog;

public class WechatLoginManager {
    /**
     * Passed to ZenviDexNet with request codes 505, 2035 and 2036. This class has no handler for
     * those replies, so a caller feeds login replies back in through handleLoginResponse or
     * handleLoginData.
     */
    private Activity activity;

    public WechatLoginManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when tag is present and equals "1"; then the bind prompt is shown for the
     * returned openid and login stops. A missing openid makes getString throw, which is caught and
     * yields false, so login goes on.
     */
    private boolean handleLoginTag(JSONObject data) {
        try {
            if (!data.isNull("tag")) { // 标记
                String tag = data.getString("tag");
                String openid = data.getString("openid");
                if (!TextUtils.isEmpty(tag) && tag.equals("1")) {
                    showBindDialog(openid);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void chooseLoginTarget(JSONObject data, String skey) throws JSONException {
        // is_more "T" sends the user to the supplier picker; any other value saves company_var as
        // companyid and opens the buyer home through LoginHelper.runSafely. A missing is_more
        // throws, and handleLoginData catches it.
        if ("T".equals(data.getString("is_more"))) {
            openProviderChoice(skey);
        } else {
            PreferenceUtils.putString(activity, "companyid", data.optString("company_var"));
            LoginHelper.runSafely(activity, skey, null, () -> openHome(activity, skey));
        }
    }

    /**
     * Manager login: the key is stored under "p_mskey", apart from the buyer key "p_skey",
     * together with company_var, in the intent and in preferences (as companyid, the company that push links are matched against).
     */
    public static void openManagerHome(Activity activity, JSONObject data, String skey) throws JSONException {
        Intent intent = new Intent(activity, MHomeActivity.class);

        intent.putExtra("p_mskey", skey);
        // getString throws if company_var is missing, before any screen is opened or anything is
        // saved.
        String com_var = data.getString("company_var");
        intent.putExtra("company_var", com_var);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        PreferenceUtils.putString(activity.getApplicationContext(), "p_mskey", skey);
        PreferenceUtils.putString(activity.getApplicationContext(), "companyid", com_var);

        //销毁登录界面
        ActivityLifecycleHelper.finishOthers(MHomeActivity.class.getCanonicalName());
        startPush(activity);
    }

    private void openProviderChoice(String skey) {//打开供应商选择界面。

        // The picker intent carries no extras, so the key is first stored in preferences and in
        // AppConfig.skey.
        PreferenceUtils.putString(activity.getApplicationContext(), "p_skey", skey);
        AppConfig.skey = skey;
        Intent intent = new Intent(activity, ChoiseProviderActivity.class);//跳到供应商选择界面

        // hometitleimg is false on this route and true in openHome.
        PreferenceUtils.putBoolean(activity, "hometitleimg", false);

        AppConfig.openActivity(intent, activity);
        //销毁登录界面
        ActivityLifecycleHelper.finishOthers(ChoiseProviderActivity.class.getCanonicalName());
    }

    public static void openHome(Activity activity, String skey) {
        // Same storage as openProviderChoice, so a key chosen through the picker and a
        // single-supplier key end up in the same places.
        PreferenceUtils.putString(activity.getApplicationContext(), "p_skey", skey);
        AppConfig.skey = skey;
        Intent intent = new Intent(activity, HomeActivity.class);
        // 从供应商选择页打开的首页是多供应商账号的首页（H5 首页的 isMoreSupplier）
        intent.putExtra("data", activity instanceof ChoiseProviderActivity ? "T" : "F");
        PreferenceUtils.putBoolean(activity, "hometitleimg", true);

        AppConfig.openActivity(intent, activity);
        //销毁登录界面
        ActivityLifecycleHelper.finishOthers(HomeActivity.class.getCanonicalName());
        startPush(activity);
    }

    /**
     * 登录后注册推送（登录前点开的推送由首页交给 PushRouter.dispatchPendingIntent）
     */
    private static void startPush(Activity activity) {
        Context app = activity.getApplicationContext();
        // The access id, key and server suffix come from app resources; the token callback ignores
        // the token and just returns Unit.INSTANCE.
        XgPushHelper.registerPush(app, app.getResources().getInteger(R.integer.xg_access_id), app.getString(R.string.xg_access_key),
                app.getString(R.string.xg_server_suffix), token -> Unit.INSTANCE);
    }

    public void setLoginMethod() {
        String url = C.BaseUrl;

        Map<String, String> map = new HashMap<>();
        // Sent without a skey (action noSkey) and scoped only to the current company; the reply is
        // tagged with request code 2035.
        map.put("action", "noSkey");
        map.put("company_id", C.getCurrentCompanyId());

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("c", "WeiXin");
        bodyMap.put("a", "loginMethodSet");
        bodyMap.put("val", JsonUtils.mapToJsonString(map));

        ZenviDexNet.doPostNoHandleError(activity, url, 2035, bodyMap);
    }

    /**
     * Returns false after showing the not-logged-in dialog when the call came from WeChat, and
     * true otherwise, so a caller continues only on true.
     */
    public boolean showNotLoginDialog(boolean isFromWeChat) {
        if (isFromWeChat) {
            DialogFactory.createSingleButtonDialog(activity, activity.getResources().getString(R.string.string_not_login_dialog_sm), activity.getResources().getString(R.string.string_not_login_dialog_content), new DHBDialog.DialogClickListener() {
                @Override
                public void onNegativeClick(DHBDialog dialog, View view, Object object) {
                    dialog.dismiss();
                }

                @Override
                public void onPositiveClick(DHBDialog dialog, View view, Object object) {
                    dialog.dismiss();
                }
            }).show();
            return false;
        }
        return true;
    }

    public void fetchLoginConfig() {
        LoadingDialog.show(activity, activity.getString(R.string.jiazaizhong_kh6));
        // The passport host comes from the second host table under dhb168-passport; the config is
        // fetched by GET with request code 505.
        String url = DomainManager.getHosts2().get("dhb168-passport") + "/login/mConf";

        ZenviDexNet.doGet(activity, url, 505);
    }

    public void handleLoginResponse(Object result) {
        try {
            JSONObject jsonObject = new JSONObject(result.toString());
            // A null account name means the login name is taken from the reply's accounts_name.
            handleLoginData(jsonObject, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleLoginData(JSONObject jsonObject, String accountsName) {
        try {
            JSONObject data = jsonObject.getJSONObject("data");
            // A bind prompt ends handling here, before any login name or key is stored.
            if (handleLoginTag(data)) {
                return;
            }

            // An explicit accountsName wins over the server's accounts_name; with neither,
            // login_name is left unchanged.
            if (!TextUtils.isEmpty(accountsName)) {
                PreferenceUtils.putString(activity, "login_name", accountsName);
            } else if (!data.isNull("accounts_name")) { //微信登录的时候，账号名字从服务端拿
                PreferenceUtils.putString(activity, "login_name", data.getString("accounts_name"));
            }

            String skey = data.getString("skey");
            // An empty skey stops here, with no message and no navigation.
            if (StringUtils.isEmpty(skey)) {
                return;
            }

            String type = data.getString("type");
            // Type M goes to the manager home and any other type takes the buyer path; a missing
            // type throws and is caught below.
            if (type.equals("M")) {
                LoginHelper.runSafely(activity, skey, null, () -> openManagerHome(activity, data, skey));
            } else {
                chooseLoginTarget(data, skey);
            }
        } catch (Exception e) {
            // Any parse failure, such as a missing data, skey or type, is only printed; no screen
            // is opened.
            e.printStackTrace();
        }
    }

    public void requestOpenId(String code) {
        // The code comes from WeChat authorisation; device and app details are sent with it under
        // request code 2036.
        LoadingDialog.show(activity, activity.getString(R.string.jiazaizhong_kh6));

        String url = C.BaseUrl;

        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("action", "noSkey");
        map.put("source_device", "android");
        map.put("mac_device", DeviceInfo.getMacAddress(activity.getApplicationContext()));
        map.put("company_id", C.getCurrentCompanyId());
        map.put("equipment_systerm", "android");
        map.put("equipment_mode", DeviceInfo.getModel());
        map.put("equipment_version", DeviceInfo.getSystemVersion());
        map.put("equipment_uuid", DeviceInfo.getUuid(activity.getApplicationContext()));
        map.put("app_version", AppConfig.getVersionName());

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("c", "WeiXin");
        bodyMap.put("a", "getAppOpenId");
        bodyMap.put("val", JsonUtils.mapToJsonString(map));

        ZenviDexNet.doPostNoHandleError(activity, url, 2036, bodyMap);
    }

    public void showBindDialog(String openid) {
        DialogFactory.createMessageDialog(activity, new DHBDialog.DialogClickListener() {
            @Override
            public void onNegativeClick(DHBDialog dialog, View view, Object object) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(DHBDialog dialog, View view, Object object) {
                // Opens the customised bind screen with the openid before dismissing the prompt;
                // declining only dismisses.
                CustomizedBindWxAccountActivity.start(activity, openid);
                dialog.dismiss();
            }
        }, activity.getResources().getString(R.string.string_ex_login_bind_dialog_content)).show();
    }

    public void finishWechatLogin() {
        // Login mode is set before the auth request is sent, so WXEntryActivity already has it
        // when the reply arrives; the app is registered with WeChat before sendAuthRequest.
        WXEntryActivity.setLoginMode(activity, true);
        LoadingDialog.show(activity, "");
        WechatPayUtils.registerApp(activity.getApplicationContext());
        WechatPayUtils.sendAuthRequest(activity.getApplicationContext());
    }

}
