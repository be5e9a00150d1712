/*
 * Screen for binding an existing account after WeChat login. onCreate starts fetching the login
 * configuration, and its reply, request code 505, fills key. A tap on the login button checks the
 * inputs and, once key is known, sends the bind request with the openid from the intent. Every
 * other reply is read as the bind result and, on code "100", goes through WechatLoginManager's
 * login handling.
 */
package com.rs.dhb.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.wechat.WechatBindManager;
import com.rs.dhb.wechat.WechatLoginManager;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录后绑定已有账号（openid 由登录结果给出）：输入账号密码，密码用 login/mConf 的 key 加密后
 * 由 WechatBindManager.bindAppAccount 提交（WeiXin/bindAppWechat），结果按登录结果进入首页。
 */
public class CustomizedBindWxAccountActivity extends DHBActivity implements NetworkCallback {

    /**
     * Encryption key for the password; null until the 505 reply provides data.key.
     */
    private String key;
    private EditText accountV;
    private EditText passwordV;
    private WechatLoginManager loginManager;

    /**
     * The openid extra is required later by bind().
     */
    public static void start(Activity activity, String openid) {
        Intent intent = new Intent(activity, CustomizedBindWxAccountActivity.class);
        intent.putExtra("openid", openid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wx_account);
        accountV = findViewById(R.id.edt_username);
        passwordV = findViewById(R.id.edt_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> bind());
        loginManager = new WechatLoginManager(this);
        // Fetched early so the key is usually in place before the user taps.
        loginManager.fetchLoginConfig();
    }

    private void bind() {
        String account = accountV.getText().toString();
        String password = passwordV.getText().toString();
        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
            // The account is checked first, so with both fields empty only the account prompt is
            // shown.
            ToastUtil.show(this, getString(StringUtils.isEmpty(account) ? R.string.qingshuru_rgz : R.string.qingshuru_ht9));
            return;
        }
        // A tap before the key arrives starts another fetch and sends nothing, so the user has to
        // tap again.
        if (key == null) {
            loginManager.fetchLoginConfig();
            return;
        }
        new WechatBindManager().bindAppAccount(this, account, password, key, getIntent().getStringExtra("openid"));
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        if (requestCode == 505) {
            Object value = JsonUtils.getJsonValue(result.toString(), "data", "key");
            // A reply without data.key leaves key null, and the next tap fetches again.
            key = value == null ? null : value.toString();
            return;
        }
        try {
            JSONObject json = new JSONObject(result.toString());
            // Only code "100" counts as success; the account typed in the field is passed along
            // with the JSON.
            if ("100".equals(json.optString("code"))) {
                loginManager.handleLoginData(json, accountV.getText().toString());
            } else {
                ToastUtil.show(this, json.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
