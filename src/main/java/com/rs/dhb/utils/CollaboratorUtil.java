/*
 * Thin static wrappers over ConfigHelper and the cached MHomeActivity.managerSystemInfo. The
 * min-order rules build on isCollaborator: only a staff login with the setting "T" skips limits,
 * and needCheckOrderLimit is the negation of that.
 */
package com.rs.dhb.utils;

import com.rs.dhb.config.ConfigHelper;

import rs.dhb.manager.home.activity.MHomeActivity;
import rs.dhb.manager.home.model.ManagerSystemInfoResult;

/**
 * 订货页面由谁在操作：管理端员工（业务员代客下单）还是客户本人，以及与之相关的下单规则
 */
public class CollaboratorUtil {

    /** 员工（管理端登录）在操作订货页面 */
    public static boolean isCollaborator() {
        return ConfigHelper.isManngerLogin();
    }

    /** 公司为协作版，发货单可能来自联营商 */
    public static boolean isCollaboratorMode() {
        return ConfigHelper.checkIsCollaborator();
    }

    /** 员工操作且订单设置允许不受起订量控制（app_manager_allowed_min_order_quantity 为 "T"） */
    public static boolean isMinOrderUncontrolled() {
        // A customer login returns false here before any settings are read, so customers are
        // always checked.
        if (!isCollaborator()) return false;
        ManagerSystemInfoResult.ManagerSystemInfo info = MHomeActivity.managerSystemInfo;
        return info != null && info.getOrder_set() != null
                && "T".equals(info.getOrder_set().getApp_manager_allowed_min_order_quantity());
    }

    /** 需要校验起订量与限购量 */
    public static boolean needCheckOrderLimit() {
        // For example, a staff login with the setting "F" or with missing settings gives true,
        // while staff with "T" gives false.
        return !isMinOrderUncontrolled();
    }

    /** 多规格选择框用纵向排列（员工代客下单时） */
    public static boolean useVerticalOptions() {
        return isCollaborator();
    }

    /** 当前订货公司的 id */
    public static String getCompanyId() {
        return ConfigHelper.getSystemCompanyId();
    }
}
