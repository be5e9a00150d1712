/*
 * Binds and unbinds a WeChat login to the app account by posting WeiXin actions to the base server
 * URL. bindWechatBySkey links WeChat to the signed-in account and reports the returned nickname.
 * bindAppAccount links an openId to an account identified by name and encrypted password, and
 * sends device details along. unbind first checks a configuration switch, then asks for
 * confirmation before the private unBindWechat request runs. The forbidden case and unbind
 * failures are both reported through a single-button message dialog, and each request shows a
 * loading dialog before posting.
 */
package com.rs.dhb.wechat;

import android.content.Context;
import android.view.View;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.config.ConfigHelper;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.utils.CryptoUtils;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.util.DeviceInfo;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rs.dhb.manager.Utils.DialogFactory;
import rs.dhb.manager.view.DHBDialog;

public class WechatBindManager {
    /**
     * Receives the WeChat nickname after a successful bind.
     */
    public interface BindCallback {
        void onResult(String nickName);
    }

    /**
     * Receives a message to show after unbinding; on success it is a fixed string resource, not
     * text from the server.
     */
    public interface UnbindCallback {
        void onResult(String message);
    }

    /**
     * Shows message in a one-button dialog titled with string_not_login_dialog_sm; either button
     * only dismisses it.
     */
    private void showMessageDialog(Context context, String message) {
        DHBDialog dialog = DialogFactory.createSingleButtonDialog(context, context.getResources().getString(R.string.string_not_login_dialog_sm), message, new DHBDialog.DialogClickListener() {
            @Override
            public void onNegativeClick(DHBDialog dialog, View view, Object object) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(DHBDialog dialog, View view, Object object) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * @param skey 用户的Skey
     * @param code 微信返回的code
     */
    public void bindWechatBySkey(final Context context, String skey, String code, final BindCallback callback) {
        LoadingDialog.show(context, context.getString(R.string.jiazaizhong_kh6));
        String url = C.BaseUrl;

        Map<String, String> m = new HashMap<>();
        m.put("skey", skey);
        m.put("code", code);
        m.put("type", "app");
        m.put("company_id", C.getCurrentCompanyId());
        // This val is a nested map, not a JSON string as in bindAppAccount; which form is sent
        // depends on ZenviDexNet's encoding.
        Map<String, Object> mm = new HashMap<>();
        mm.put("c", "WeiXin");
        mm.put("a", "bindBySkey");
        mm.put("val", m);
        // Replies to request code 2037 come to this anonymous callback.
        ZenviDexNet.doPostWithHandleError(context, new NetworkCallback() {
            @Override
            public void networkSuccess(int requestCode, Object resultData) {
                try {
                    JSONObject object = new JSONObject(resultData.toString());
                    // The nickname is read from data.nike_name. If data or that key is missing,
                    // getJSONObject or getString throws, the exception is printed and the callback
                    // is not called.
                    String msg = object.getJSONObject("data").getString("nike_name");
                    // A null callback is allowed; the bind still goes through and the nickname is
                    // dropped.
                    if (callback != null) {
                        callback.onResult(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void permissionDenied(JSONObject responseObject, int requestCode, String httpMsg, String httpStatusCode) {
                CallbackUtils.handlePermissionDenied(this, responseObject, requestCode, httpMsg, httpStatusCode);
            }

            @Override
            public void networkFailure(int requestCode, Object resultData) {
            }

            @Override
            public void networkException(int requestCode, Object resultData, Exception e) {
                CallbackUtils.notifyNetworkFailure(this, requestCode, resultData, e);
            }

        }, url, 2037, mm);
    }

    /**
     * @param account  App端用户名
     * @param passWord 用户密码
     * @param key      加密密码的key
     * @param openId   微信的openId
     */
    public void bindAppAccount(final Context context, String account, String passWord, String key, String openId) {
        // The account name is normalised by ToastUtil.formatAccount and the password is encrypted
        // with key before either is put into the request.
        String fx_name = ToastUtil.formatAccount(account);
        String fx_pass = CryptoUtils.encrypt(passWord, key);
        LoadingDialog.show(context, context.getString(R.string.jiazaizhong_kh6));
        String url = C.BaseUrl;

        Map<String, String> m = new HashMap<>();
        m.put("openid", openId);
        m.put("accounts_name", fx_name);
        m.put("accounts_pass", fx_pass);
        // No skey is sent here, in line with action noSkey; the server gets openid, name and
        // encrypted password instead.
        m.put("action", "noSkey");
        m.put("source_device", "android");
        m.put("mac_device", DeviceInfo.getMacAddress(context.getApplicationContext()));
        m.put("company_id", C.getCurrentCompanyId());
        m.put("equipment_systerm", "android");
        m.put("equipment_mode", DeviceInfo.getModel());
        m.put("equipment_version", DeviceInfo.getSystemVersion());
        m.put("equipment_uuid", DeviceInfo.getUuid(context.getApplicationContext()));
        m.put("app_version", AppConfig.getVersionName());

        Map<String, String> mm = new HashMap<>();
        mm.put("c", "WeiXin");
        mm.put("a", "bindAppWechat");
        mm.put("val", JsonUtils.mapToJsonString(m));
        // No callback object is passed, and the reply is tagged with request code 2037, the same
        // code bindWechatBySkey uses.
        ZenviDexNet.doPostNoHandleError(context, url, 2037, mm);
    }

    /**
     * 解绑定
     *
     * @param skey 用户的Skey
     */
    private void unBindWechat(final Context context, String skey, final UnbindCallback callback) {
        LoadingDialog.show(context, context.getString(R.string.jiazaizhong_kh6));
        String url = C.BaseUrl;

        Map<String, String> m = new HashMap<>();
        m.put("skey", skey);
        m.put("type", "app");
        m.put("company_id", C.getCurrentCompanyId());
        Map<String, Object> mm = new HashMap<>();
        mm.put("c", "WeiXin");
        mm.put("a", "unbindBySkey");
        mm.put("val", m);
        // Reached only from unbind after the user confirms; replies arrive under request code
        // 2038.
        ZenviDexNet.doPostNoHandleError(context, new NetworkCallback() {
            @Override
            public void networkSuccess(int requestCode, Object resultData) {
                if (callback != null) {
                    // Success ignores resultData and reports the bind hint string.
                    callback.onResult(context.getResources().getString(R.string.string_wx_bind_text_content_hint));
                }
            }

            @Override
            public void permissionDenied(JSONObject responseObject, int requestCode, String httpMsg, String httpStatusCode) {
                CallbackUtils.handlePermissionDenied(this, responseObject, requestCode, httpMsg, httpStatusCode);
            }

            @Override
            public void networkFailure(int requestCode, Object resultData) {
                // The failure text from the server is shown in the message dialog, and the
                // callback is not called.
                showMessageDialog(context, resultData.toString());
            }

            @Override
            public void networkException(int requestCode, Object resultData, Exception e) {
                CallbackUtils.notifyNetworkFailure(this, requestCode, resultData, e);
            }

        }, url, 2038, mm);
    }

    public void unbind(final Context context, final String skey, final UnbindCallback callback) {
        // When the configuration forbids unbinding, only an explanatory dialog is shown and no
        // request is sent.
        if (ConfigHelper.forbiddenUnbindWechatPermission(context)) {
            showMessageDialog(context, context.getResources().getString(R.string.string_forbidden_unbind_wechat));
        } else {
            DHBDialog dialog = DialogFactory.createMessageDialog(context, new DHBDialog.DialogClickListener() {
                @Override
                public void onNegativeClick(DHBDialog dialog, View view, Object object) {
                    dialog.dismiss();
                }

                @Override
                public void onPositiveClick(DHBDialog dialog, View view, Object object) {
                    // The confirmation is dismissed first and the unbind request is sent after;
                    // the negative button only dismisses.
                    dialog.dismiss();
                    unBindWechat(context, skey, callback);
                }
            }, context.getResources().getString(R.string.string_ex_login_un_bind_dialog_content));
            dialog.show();
        }
    }
}
