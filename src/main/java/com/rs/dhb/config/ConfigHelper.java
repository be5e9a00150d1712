/*
 * Answers feature and permission questions from configuration already held in static state, and
 * routes users who are not logged in to a login screen. Manager-side checks read
 * MHomeActivity.managerSystemInfo and client-side checks read DhbApplication.appConfig. The
 * login-method checks parse a JSON string from preferences on every call. Most flags are strings
 * compared with "T" through "T".equals, so a missing section, a null value or any other text reads
 * as off; exceptions such as needOptionPutAway, showSmallUnitPrice and isNewCategory are noted
 * where they occur. None of these methods load configuration, so results only mean something after
 * it has been set.
 */
package com.rs.dhb.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.orhanobut.logger.d;
import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.base.app.DhbApplication;
import com.rs.dhb.home.activity.HomeActivity;
import com.rs.dhb.login.activity.LoginActivity;
import com.rs.dhb.login.model.LoginMethodSetDataModel;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.util.PreferenceUtils;

import rs.dhb.manager.Utils.DialogFactory;
import rs.dhb.manager.Utils.PermissionUtils;
import rs.dhb.manager.goods.present.MOpenOrderPresenter;
import rs.dhb.manager.home.activity.MHomeActivity;
import rs.dhb.manager.home.model.ManagerSystemInfoResult;
import rs.dhb.manager.view.DHBDialog;

public class ConfigHelper {

    /**
     * Picks the exit path by host type. From HomeActivity it starts LoginActivity and calls
     * closeHome. From MHomeActivity it starts LoginActivity and finishes that activity. From any
     * other context it starts HomeActivity with the boolean extra "login" set to true instead of
     * opening LoginActivity itself.
     */
    public static void go2Login(Context host) {
        if (host instanceof HomeActivity) {
            host.startActivity(new Intent(host, LoginActivity.class));
            ((HomeActivity) host).closeHome();
        } else if (host instanceof MHomeActivity) {
            host.startActivity(new Intent(host, LoginActivity.class));
            ((MHomeActivity) host).finish();
        } else {
            Intent intent = new Intent(host, HomeActivity.class);
            intent.putExtra("login", true);
            host.startActivity(intent);
        }
    }

    /**
     * 判断是否为游客
     *
     * @return
     */
    public static boolean isVisitor() {
        // Only the exact stored string "T" means guest; because the comparison is
        // "T".equals(guest), a missing preference returns false instead of throwing.
        String guest = PreferenceUtils.getString(DhbApplication.instance, "is_guest");
        if ("T".equals(guest)) {
            return true;
        }
        return false;
    }

    public static void showVisitor(final Context host) {
        // On confirm the user goes through go2Login before the dialog is dismissed; cancel only
        // dismisses, so the user stays on the current screen.
        DialogFactory.createButtonsDialog(host, new DHBDialog.DialogClickListener() {
            @Override
            public void onPositiveClick(DHBDialog dialog, View v, Object obj) {
                go2Login(host);
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(DHBDialog dialog, View v, Object obj) {
                dialog.dismiss();
            }
        }, host.getString(R.string.visitor_tips), host.getString(R.string.queding),
                host.getString(R.string.quxiao)).show();
    }

    /**
     * 是否为协作版公司
     */
    public static boolean checkIsCollaborator() {
        try {
            // Each link in the chain is null-checked, and the catch turns any other exception into
            // false, so a manager config that is not loaded yields false.
            if (MHomeActivity.managerSystemInfo != null && MHomeActivity.managerSystemInfo.getCompany_info() != null && MHomeActivity.managerSystemInfo.getCompany_info().isIs_collaborate_ver()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 线下预下单
     *
     * @return
     */
    @Deprecated
    private static boolean orderOffLinePermission1() {
        try {
            if (MHomeActivity.managerSystemInfo != null && !TextUtils.isEmpty(MHomeActivity.managerSystemInfo.getPlace_order_offline()) && MHomeActivity.managerSystemInfo.getPlace_order_offline().equals("T")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 线下预下单
     */
    @Deprecated
    private static boolean orderOffLinePermission2() {
        try {
            if (MHomeActivity.managerSystemInfo != null && MHomeActivity.managerSystemInfo.getOrder_set() != null) {
                // True when either the order-rights flag or the returns-rights flag is "T"; a
                // missing order set falls through to false.
                return ("T".equals(MHomeActivity.managerSystemInfo.getOrder_set().getOrder_rights()) || "T".equals(MHomeActivity.managerSystemInfo.getOrder_set().getReturns_rights())) ? true : false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 判断是否有拆单权限
     */
    public static boolean needOrderSplit() {
        // With no company feature loaded, splitting is treated as disabled.
        ManagerSystemInfoResult.CompanyFeature companyFeature = companyFeature();
        if (companyFeature == null) {
            return false;
        }

        return "T".equals(companyFeature.getIs_enabled_split_type());
    }


    public static String getUserGoodsSplitArray() {
        try{
            // When managerSystemInfo is null, the NullPointerException is caught and "" is
            // returned. When it is loaded, the stored value comes back as it is, including null.
            return MHomeActivity.managerSystemInfo.getSplit_type_permission();
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获取拆单权限
     */
    public static PERMISSION_GOODS_SPLIT getUserGoodsSplitPermission() {
        // Maps the stored split permission: "-1" gives None, "all" gives All, and any other
        // string, such as "2,5", gives Portion. With no manager config the default is All. The
        // value must be non-null once managerSystemInfo is set, because equals is called on it
        // directly.
        if (MHomeActivity.managerSystemInfo != null) {
            if (MHomeActivity.managerSystemInfo.getSplit_type_permission().equals("-1")) {
                return PERMISSION_GOODS_SPLIT.None;
            }

            if (MHomeActivity.managerSystemInfo.getSplit_type_permission().equals("all")) {
                return PERMISSION_GOODS_SPLIT.All;
            }

            return PERMISSION_GOODS_SPLIT.Portion;
        }
        return PERMISSION_GOODS_SPLIT.All;
    }

    public enum PERMISSION_GOODS_SPLIT {
        All, None, Portion
    }

    /**
     * 是否为业务员登录
     *
     * @return
     */
    public static boolean isSalesMan() {
        // Reads the role with no null check, so it may only be called once managerSystemInfo is
        // loaded; only the exact role "salesman" gives true.
        return "salesman".equals(MHomeActivity.managerSystemInfo.getRole());
    }

    /**
     * 线下订单退货权限
     *
     * @return
     */
    public static boolean checkOrderOffLine() {
        // Offline order entry is allowed by either SynManager rule, valetOrder or synReturns;
        // checkReturnRights accepts only synReturns.
        if (PermissionUtils.hasRule("SynManager", "valetOrder")
                || PermissionUtils.hasRule("SynManager", "synReturns")
        ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 线上订单
     *
     * @return
     */
    public static boolean checkOrderOnLine() {
        try {
            // Reads place_admin_order_online, whereas checkOrderMock reads place_order_online;
            // both need the exact value "T".
            if (MHomeActivity.managerSystemInfo != null && !TextUtils.isEmpty(MHomeActivity.managerSystemInfo.getPlace_admin_order_online()) && MHomeActivity.managerSystemInfo.getPlace_admin_order_online().equals("T")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 模拟下单
     *
     * @return
     */
    public static boolean checkOrderMock() {

        try {
            if (MHomeActivity.managerSystemInfo != null && !TextUtils.isEmpty(MHomeActivity.managerSystemInfo.getPlace_order_online()) && MHomeActivity.managerSystemInfo.getPlace_order_online().equals("T")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 线上订单退货
     *
     * @return
     */
    public static boolean checkOrderOnLineReturn() {
        try {
            // The result is the value of d.c; the catch leaves false if reading it throws.
            if (d.c) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 退货权限
     *
     * @return
     */
    public static boolean checkReturnRights() {
        if (PermissionUtils.hasRule("SynManager", "synReturns")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 有任意一种开单权限即可开单
     *
     * @return
     */
    private static boolean isCanOpenOrder() {
        // Any one of the four channel checks is enough; this backs the TYPE_ALL case of
        // openOrderIsShow.
        if (checkOrderOffLine() || checkOrderMock() || checkOrderOnLine() || checkOrderOnLineReturn()
        ) {
            return true;
        }
        return false;
    }

    public static boolean openOrderIsShow(String showOption, String type) {
        boolean result = false;
        // A null or empty showOption or type, or a showOption of "F", hides the entry outright.
        // Otherwise type is compared with the toString form of each ORDER_TYPE constant and sent
        // to the matching check. For example, showOption "T" with TYPE_OFFLINE's string returns
        // checkOrderOffLine(), and a type matching no constant leaves result false.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(showOption) && !showOption.equals("F")) {
            if (type.equals(MOpenOrderPresenter.ORDER_TYPE.TYPE_ALL.toString())) {
                result = isCanOpenOrder();
            } else if (type.equals(MOpenOrderPresenter.ORDER_TYPE.TYPE_MOCK_ONLINE.toString())) {
                result = checkOrderMock();
            } else if (type.equals(MOpenOrderPresenter.ORDER_TYPE.TYPE_OFFLINE.toString())) {
                result = checkOrderOffLine();
            } else if (type.equals(MOpenOrderPresenter.ORDER_TYPE.TYPE_ONLINE.toString())) {
                result = checkOrderOnLine();
            } else if (type.equals(MOpenOrderPresenter.ORDER_TYPE.TYPE_ONLINE_RERURN.toString())) {
                result = checkOrderOnLineReturn();
            }
        }
        return result;
    }

    /**
     * Returns null when the manager config or its company feature is absent; needOrderSplit,
     * isEnabledAnalyseOrder and getOrderSalePictureLimit test for that null.
     */
    public static ManagerSystemInfoResult.CompanyFeature companyFeature() {
        if (MHomeActivity.managerSystemInfo != null && MHomeActivity.managerSystemInfo.getCompany_feature() != null) {
            return MHomeActivity.managerSystemInfo.getCompany_feature();
        }
        return null;
    }

    /**
     * This accessor and mOrderSet follow the same null-when-missing rule, which mInventoryControl
     * and needOptionPutAway rely on.
     */
    public static ManagerSystemInfoResult.InventorySet mInventorySet() {
        if (MHomeActivity.managerSystemInfo != null && MHomeActivity.managerSystemInfo.getInventory_set() != null) {
            return MHomeActivity.managerSystemInfo.getInventory_set();
        }
        return null;
    }

    public static ManagerSystemInfoResult.OrderSet mOrderSet() {
        if (MHomeActivity.managerSystemInfo != null && MHomeActivity.managerSystemInfo.getOrder_set() != null) {
            return MHomeActivity.managerSystemInfo.getOrder_set();
        }
        return null;
    }

    /**
     * 是否开启库存控制
     *
     * @return
     */
    public static boolean mInventoryControl() {
        ManagerSystemInfoResult.InventorySet inventorySet = mInventorySet();
        if (inventorySet == null) {
            return false;
        }
        return "T".equals(inventorySet.getInventory_control());
    }

    /**
     * 是否有  上架选项
     */
    public static boolean needOptionPutAway() {
        ManagerSystemInfoResult.OrderSet orderSet = mOrderSet();
        if (orderSet == null) {
            // Unlike most flags here, a missing order set defaults to showing the put-away option;
            // once an order set exists, only "T" shows it.
            return true;
        }
        return "T".equals(orderSet.getOrder_app_putaway());
    }

    public static boolean forbiddenUnbindWechatPermission(Context context) {
        try {
            // Each of the three login-method checks re-reads and re-parses the same preference
            // JSON on every call. An empty preference, a parse exception or a null field all yield
            // false.
            String loginMethodSetData_json = PreferenceUtils.getString(context.getApplicationContext(), "P_WX_LOGIN_AURGIRUTY");
            if (!TextUtils.isEmpty(loginMethodSetData_json)) {
                LoginMethodSetDataModel model = (LoginMethodSetDataModel) JsonUtils.fromJson(loginMethodSetData_json, LoginMethodSetDataModel.class);

                if (model != null && model.getForbidden_unbind_wechat() != null && model.getForbidden_unbind_wechat().equals("T")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean havaCustomizationWxLoginPermission(Context context) {
        try {
            String loginMethodSetData_json = PreferenceUtils.getString(context.getApplicationContext(), "P_WX_LOGIN_AURGIRUTY");
            if (!TextUtils.isEmpty(loginMethodSetData_json)) {
                LoginMethodSetDataModel model = (LoginMethodSetDataModel) JsonUtils.fromJson(loginMethodSetData_json, LoginMethodSetDataModel.class);

                // This field is compared with the word "true", not with "T" as the two sibling
                // checks do.
                if (model != null && model.getIs_open_safe_login() != null && model.getIs_open_safe_login().equals("true")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean havaCustomizationAccountLoginPermission(Context context) {
        try {
            String loginMethodSetData_json = PreferenceUtils.getString(context.getApplicationContext(), "P_WX_LOGIN_AURGIRUTY");
            if (!TextUtils.isEmpty(loginMethodSetData_json)) {
                LoginMethodSetDataModel model = (LoginMethodSetDataModel) JsonUtils.fromJson(loginMethodSetData_json, LoginMethodSetDataModel.class);

                if (model != null && model.getForbidden_login_with_account_password() != null && model.getForbidden_login_with_account_password().equals("T")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取客户端订单设置
     *
     * @return
     */
    public static APPConfigResult.APPOrderSet getClientOrderSet() {

        // Returns the same value as clientOrderSet: null when the client config or its order set
        // is missing.
        APPConfigResult.APPConfigData configData = clientConfigData();
        if (configData == null) {
            return null;
        }
        return configData.getOrder_set();

    }


    public static boolean isInvoice() {
        APPConfigResult.APPOrderSet orderSet = getClientOrderSet();
        if (orderSet == null) {
            return false;
        }
        return "T".equals(orderSet.getPlain_invoice());
    }

    public static boolean isTaxInvoice() {
        APPConfigResult.APPOrderSet orderSet = getClientOrderSet();
        if (orderSet == null) {
            return false;
        }
        return "T".equals(orderSet.getAdded_tax_invoice());
    }

    public static boolean showInvoice() {
        // True when either the added-tax invoice flag or the plain invoice flag is "T"; with no
        // client order set both are false.
        return isTaxInvoice() || isInvoice();
    }

    public static String getFreightName(){
        // Falls back to the yunfei_w26 string resource whenever the config or its company feature
        // is missing, or when freight_name is empty.
        if(DhbApplication.appConfig != null && DhbApplication.appConfig.getCompany_feature() != null && !TextUtils.isEmpty(DhbApplication.appConfig.getCompany_feature().getFreight_name())){
            return DhbApplication.appConfig.getCompany_feature().getFreight_name();
        }else{
            return AppConfig.appContext.getString(R.string.yunfei_w26);
        }
    }

    public static boolean isShowMaoli() {

        // True only when goods_set.goods_gross_profit_display is exactly "T"; any missing link
        // gives false.
        if (DhbApplication.appConfig != null && DhbApplication.appConfig.getGoods_set() != null && !TextUtils.isEmpty(DhbApplication.appConfig.getGoods_set().getGoods_gross_profit_display())&&
                DhbApplication.appConfig.getGoods_set().getGoods_gross_profit_display().equals("T")) {
            return true;
        }
        return false;
    }


    public static boolean isEnabledAnalyseOrder() {
        ManagerSystemInfoResult.CompanyFeature feature = companyFeature();
        if (feature == null) {
            return false;
        }
        return "T".equals(feature.getEnabled_analyse_order());
    }


    public static ManagerSystemInfoResult.StaffInfo getManagerStaffInfo() {
        // There is no null check on managerSystemInfo itself, so this needs the manager config
        // loaded; a missing login_info gives null.
        if (MHomeActivity.managerSystemInfo.getLogin_info() != null)
            return MHomeActivity.managerSystemInfo.getLogin_info().getStaff_info();
        return null;
    }

    public static APPConfigResult.APPConfigData clientConfigData() {
        // Returns appConfig itself, so every client accessor below sees null until it is assigned.
        if (DhbApplication.appConfig != null)
            return DhbApplication.appConfig;
        return null;
    }


    public static boolean setTypePrice() {
        ManagerSystemInfoResult.ManagerSystemInfo managerSystemInfo = MHomeActivity.managerSystemInfo;
        if (managerSystemInfo != null && managerSystemInfo.getGoods_set() != null)
            return managerSystemInfo.getGoods_set().getSetTypePrice().equals("T");
        return false;
    }

    /**
     * 积分下单功能是否打开
     */
    public static boolean openIntegral() {
        APPConfigResult.CompanyFeature companyFeature = clientCompanyFeature();

        // clientCompanyFeature never returns null, so this check always passes; with no config,
        // the answer comes from order_integral_pay on a freshly created CompanyFeature.
        if (companyFeature != null) {
            if ("T".equals(companyFeature.getOrder_integral_pay())) {
                return true;
            }
        }

        return false;
    }

    public static APPConfigResult.CompanyFeature clientCompanyFeature() {
        APPConfigResult.APPConfigData configData = clientConfigData();
        if (configData != null && configData.getCompany_feature() != null) {
            // Returns a new CompanyFeature instead of null when the config or its feature is
            // missing, which lets callers such as getNewClientRebate chain getters directly. The
            // object returned here is the one clientConfigData checked, because that method
            // returns DhbApplication.appConfig.
            return DhbApplication.appConfig.getCompany_feature();
        }
        return new APPConfigResult.CompanyFeature();
    }

    public static APPConfigResult.APPInventorySet clientInventorySet() {
        APPConfigResult.APPConfigData configData = clientConfigData();
        if (configData != null && configData.getInventory_set() != null) {
            return DhbApplication.appConfig.getInventory_set();
        }
        return null;
    }

    public static APPConfigResult.APPOpenSet clientOpenSet() {
        APPConfigResult.APPConfigData configData = clientConfigData();
        if (configData != null && configData.getOpen_set() != null) {
            return DhbApplication.appConfig.getOpen_set();
        }
        return null;
    }

    public static APPConfigResult.APPOrderSet clientOrderSet() {
        //获取配置参数
        APPConfigResult.APPConfigData configData = clientConfigData();
        if (configData != null && configData.getOrder_set() != null) {
            return DhbApplication.appConfig.getOrder_set();
        }
        return null;
    }

    public static APPConfigResult.APPGoodsSet clientGoodsSet() {
        APPConfigResult.APPConfigData configData = clientConfigData();
        if (configData != null && configData.getGoods_set() != null) {
            return DhbApplication.appConfig.getGoods_set();
        }
        return null;
    }

    public static boolean isNotControlMinOrder() {
        // Calls equals on the minimum-order-quantity flag directly, so that value must be non-null
        // once the order set exists.
        if (MHomeActivity.managerSystemInfo != null && MHomeActivity.managerSystemInfo.getOrder_set() != null && MHomeActivity.managerSystemInfo.getOrder_set().getApp_manager_allowed_min_order_quantity().equals("T")) {
            return true;
        }
        return false;
    }

    public static APPConfigResult.IMSet clientImSet() {
        APPConfigResult.APPConfigData configData = clientConfigData();
        if (configData != null && configData.getIm_set() != null) {
            return DhbApplication.appConfig.getIm_set();
        }
        return null;
    }

    public static APPConfigResult.AppSet clientAppSet() {
        APPConfigResult.APPConfigData configData = clientConfigData();
        if (configData != null && configData.getApp_set() != null) {
            return DhbApplication.appConfig.getApp_set();
        }
        return null;
    }

    public static boolean getClientRebate() {
        if (clientConfigData() != null && clientConfigData().getClient_rebate() != null) {
            // Requires client_rebate to be present; only a finance_rebate_recharge value of "T"
            // counts.
            return "T".equals(clientConfigData().getClient_rebate().getFinance_rebate_recharge());
        }
        return false;
    }

    public static boolean getNewClientRebate() {
        return "T".equals(clientCompanyFeature().getEnabled_client_invite_new_client_rebate());
    }

    public static boolean openRebate() {
        APPConfigResult.CompanyFeature companyFeature = clientCompanyFeature();
        if (companyFeature != null) {
            return "T".equals(companyFeature.getOrder_rebate_pay());
        }
        return false;
    }

    public static boolean showSmallUnitPrice() {
        APPConfigResult.APPConfigData config = clientConfigData();
        if (config != null && config.getGoods_set() != null && config.getGoods_set().getSmall_units_price() != null) {
            // The default is inverted here: any non-null value other than "F" turns the small-unit
            // price on, so "T" or "" gives true, while a null value or a missing section gives
            // false.
            return !"F".equals(config.getGoods_set().getSmall_units_price());
        }

        return false;
    }

    public static String getSystemCompanyId() {
        if (clientConfigData() != null && clientConfigData().getCompany_id() != null) {
            return clientConfigData().getCompany_id();
        }
        return "";
    }

    public static boolean isManngerLogin() {
        // A manager session means a non-empty p_mskey preference in a build where
        // AppConfig.isClientApp is false.
        if (!TextUtils.isEmpty(PreferenceUtils.getString(DhbApplication.instance, "p_mskey")) && !AppConfig.isClientApp) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 订单图片数量上限，未配置时为 5
     *
     * @return
     */
    public static int getOrderSalePictureLimit() {
        if (isManngerLogin()) {
            // Chooses the feature source by session type, then uses the configured limit only when
            // it is positive. For example, a limit of 8 returns 8, while 0, a negative value or a
            // missing manager feature returns 5. On the client side the null test always passes,
            // because clientCompanyFeature never returns null.
            return companyFeature() != null ? companyFeature().getOrder_sale_picture_limit() > 0 ? companyFeature().getOrder_sale_picture_limit() : 5 : 5;
        } else {
            return clientCompanyFeature() != null ? clientCompanyFeature().getOrder_sale_picture_limit() > 0 ? clientCompanyFeature().getOrder_sale_picture_limit() : 5 : 5;
        }

    }


    public static boolean isForbiddenAddAddress() {
        APPConfigResult.APPConfigData config = clientConfigData();
        // Only a forbidden_alter_receiving_address value of "T" in open_set returns true; any
        // missing link gives false.
        if (config != null && config.getOpen_set() != null && !TextUtils.isEmpty(config.getOpen_set().getForbidden_alter_receiving_address()) && config.getOpen_set().getForbidden_alter_receiving_address().equals("T")) {
            return true;
        }

        return false;
    }

    public static boolean isHideMobile() {
        APPConfigResult.APPConfigData appConfigResult = clientConfigData();
        // Keyed on open_set.forbidden_alter_login_mobile: only "T" there makes this true.
        if (appConfigResult != null && appConfigResult.getOpen_set() != null && !TextUtils.isEmpty(appConfigResult.getOpen_set().getForbidden_alter_login_mobile()) && appConfigResult.getOpen_set().getForbidden_alter_login_mobile().equals("T")) {
            return true;
        }
        return false;
    }

    /**
     * 是否是分类新样式
     *
     * @return
     */
    public static boolean isNewCategory() {
        if (DhbApplication.appConfig == null) {
            return true;
        }
        // The new layout is the default: no config, a null display type or any value other than
        // "old" gives true; only exactly "old" returns false.
        if (DhbApplication.appConfig.getGoods_category_display_type() == null || !DhbApplication.appConfig.getGoods_category_display_type().equals("old")) {
            return true;
        }
        return false;
    }
}
