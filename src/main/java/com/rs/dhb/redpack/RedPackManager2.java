/*
 * One shared holder of the WeChat API object. setWxApi must be called first, because until then
 * both methods return false without calling WeChat.
 */
package com.rs.dhb.redpack;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 红包领取用到的微信接口：保存注册好的 IWXAPI，判断微信是否安装并发出请求（如授权登录）
 */
public class RedPackManager2 {

    private static final RedPackManager2 INSTANCE = new RedPackManager2();

    private IWXAPI wxApi;

    private RedPackManager2() {
    }

    public static RedPackManager2 getInstance() {
        return INSTANCE;
    }

    public void setWxApi(IWXAPI wxApi) {
        this.wxApi = wxApi;
    }

    /** 尚未设置 IWXAPI 时按未安装处理 */
    public boolean isWxAppInstalled() {
        return wxApi != null && wxApi.isWXAppInstalled();
    }

    public boolean sendReq(BaseReq req) {
        // False means either that no API was set or that WeChat did not accept the request.
        return wxApi != null && wxApi.sendReq(req);
    }
}
