/*
 * Provides static checks that are evaluated at call time. Three ask PermissionUtils for order and
 * cost-price rules, and one reads the order settings cached in MHomeActivity.managerSystemInfo.
 * Nothing is stored here; each call asks again.
 */
package com.rs.dhb.utils;

import rs.dhb.manager.Utils.PermissionUtils;
import rs.dhb.manager.home.activity.MHomeActivity;
import rs.dhb.manager.home.model.ManagerSystemInfoResult;

/**
 * 管理端账号的功能权限与系统设置开关
 */
public class AppUtils {

    /** 可查看采购价（成本价权限） */
    public static boolean hasPurchasePricePrivilege() {
        return PermissionUtils.INSTANCE.canCostpriceAmount();
    }

    /** 可操作赠品 */
    public static boolean hasGiftPermission() {
        return PermissionUtils.hasRule("order", "gift");
    }

    /** 可修改下单价格 */
    public static boolean canEditPrice() {
        return PermissionUtils.hasRule("order", "editPrice");
    }

    /** 订单设置开启了交货日期（delivery_date 为 "T"） */
    public static boolean isDeliveryDateEnabled() {
        ManagerSystemInfoResult.ManagerSystemInfo info = MHomeActivity.managerSystemInfo;
        // A null info or order_set, such as before system info is loaded, gives false.
        return info != null && info.getOrder_set() != null && "T".equals(info.getOrder_set().getDelivery_date());
    }
}
