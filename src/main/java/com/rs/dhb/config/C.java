/*
 * Static holder for service addresses and a few account values. The address fields are plain
 * static strings that are null until something assigns them.
 */
package com.rs.dhb.config;

import com.rs.dhb.base.app.DhbApplication;
import com.zenvidex.dhbplugin.util.PreferenceUtils;

/**
 * 全局常量：服务地址（由 DomainManager 按当前环境写入）与当前账户的少量状态
 */
public class C {

    /** 旧接口地址：{dhb168-api}/api.php */
    public static String BaseUrl;

    /** H5 页面域名 */
    public static String H5Url;

    public static String WeChatPayUrl;

    /** 集团预存款支付 */
    public static boolean isGroup;

    public static String groupDepositMoney;

    public static String getDeviceType() {
        return "android";
    }

    public static String getAppType() {
        return "app";
    }

    /** 登录所属公司，推送与登录接口都按它区分 */
    public static String getCurrentCompanyId() {
        // Read from preferences under "companyid" on every call through DhbApplication.instance,
        // so it works only after the application's onCreate.
        return PreferenceUtils.getString(DhbApplication.instance, "companyid");
    }

    public static boolean needExtraDeal(String companyId) {
        // equals is called on companyId, so the argument must not be null. A stored id that is
        // missing gives false.
        return companyId.equals(getCurrentCompanyId());
    }
}
