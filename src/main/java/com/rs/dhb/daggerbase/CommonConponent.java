/*
 * Injection interface with one inject overload per online-ordering page. Calling the overload for
 * a page fills that page's presenter field, and DaggerCommonConponent.create returns an
 * implementation.
 */
package com.rs.dhb.daggerbase;

import rs.dhb.manager.order.activity.MOnLineCartActivity;
import rs.dhb.manager.order.activity.MOnLineCategoryActivity;
import rs.dhb.manager.order.activity.MOnLineCustomerChooseActivity;
import rs.dhb.manager.order.activity.MOnLineGoodsSearchActivity;
import rs.dhb.manager.order.activity.MOnLineStaffChooseActivity;

/**
 * 管理端在线下单页面的注入组件：为页面的 @Inject Presenter 赋值
 */
public interface CommonConponent {

    void inject(MOnLineCartActivity activity);

    void inject(MOnLineCategoryActivity activity);

    void inject(MOnLineGoodsSearchActivity activity);

    void inject(MOnLineCustomerChooseActivity activity);

    void inject(MOnLineStaffChooseActivity activity);
}
