package com.rs.dhb.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rs.dhb.base.app.DhbApplication;
import com.rs.dhb.pay.activity.PayFinishNewActivity;
import com.rs.dhb.pay.model.PayFinishJumpModel;
import com.rs.dhb.payflow.PayFinishNavigator;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.util.PreferenceUtils;

/**
 * 微信回调页：登录与红包的授权结果、微信收银台小程序的返回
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

    /**
     * 登录授权：授权 code 广播给登录页；红包授权：带着 code 回到支付结果页领取红包；
     * 微信收银台小程序返回：按它带回的 extMsg（订单号、流水号等，同 PayFinishJumpModel）打开支付结果页
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (PreferenceUtils.getBoolean(this, KEY_LOGIN_MODE)) {
                Intent intent = new Intent("BROADCAST_ACTION_GET_WX_CODE");
                intent.putExtra("CODE_WX", ((SendAuth.Resp) resp).code);
                sendBroadcast(intent);
            } else {
                Intent intent = new Intent(this, PayFinishNewActivity.class);
                intent.putExtra("CODE_WX", ((SendAuth.Resp) resp).code);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        } else if (resp instanceof WXLaunchMiniProgram.Resp) {
            PayFinishNavigator.INSTANCE.openPayFinish(this,
                    JsonUtils.fromJsonOrNull(((WXLaunchMiniProgram.Resp) resp).extMsg, PayFinishJumpModel.class));
        }
    }
}
