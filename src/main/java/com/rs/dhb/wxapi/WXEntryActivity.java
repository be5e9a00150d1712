package com.rs.dhb.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rs.dhb.base.app.DhbApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenvidex.dhbplugin.util.PreferenceUtils;

/**
 * 微信回调页：登录授权成功时把授权 code 以 BROADCAST_ACTION_GET_WX_CODE 广播给登录页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String KEY_LOGIN_MODE = "wx_login_mode";

    /** 下一次授权回调按登录处理（而不是支付） */
    public static void setLoginMode(Context context, boolean loginMode) {
        PreferenceUtils.putBoolean(context, KEY_LOGIN_MODE, loginMode);
    }

    /** 登录页关闭后不再按登录处理 */
    public static void setLoginActive(Context context, boolean active) {
        setLoginMode(context, active);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, PreferenceUtils.getString(this, DhbApplication.WXAPPID), true);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && PreferenceUtils.getBoolean(this, KEY_LOGIN_MODE)) {
            Intent intent = new Intent("BROADCAST_ACTION_GET_WX_CODE");
            intent.putExtra("CODE_WX", ((SendAuth.Resp) resp).code);
            sendBroadcast(intent);
        }
    }
}
