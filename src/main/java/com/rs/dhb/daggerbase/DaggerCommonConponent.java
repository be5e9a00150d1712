/*
 * Implements CommonConponent by hand. create returns a new component, and each inject overload
 * assigns a freshly built presenter to the page's field, passing the page to the presenter's
 * constructor. No presenter is shared between pages or between calls, so calling inject twice
 * replaces the page's presenter with a new one.
 */
package com.rs.dhb.daggerbase;

import app.order.presenter.OrderCategoryPresenter;
import app.order.presenter.OrderClientListPresenter;
import rs.dhb.manager.goods.present.MOnLineCartListPresenter;
import rs.dhb.manager.order.activity.MOnLineCartActivity;
import rs.dhb.manager.order.activity.MOnLineCategoryActivity;
import rs.dhb.manager.order.activity.MOnLineCustomerChooseActivity;
import rs.dhb.manager.order.activity.MOnLineGoodsSearchActivity;
import rs.dhb.manager.order.activity.MOnLineStaffChooseActivity;
import rs.dhb.manager.order.presenter.MOnLineStaffChoosePresenter;

/**
 * REQUIRED: stands in for the Dagger-generated implementation of CommonConponent (no annotation
 * processor in this build). Each page's presenter is built with the page itself as its view.
 */
public final class DaggerCommonConponent implements CommonConponent {

    /**
     * Private, so components are obtained only through create.
     */
    private DaggerCommonConponent() {
    }

    public static CommonConponent create() {
        return new DaggerCommonConponent();
    }

    @Override
    public void inject(MOnLineCartActivity activity) {
        // The cart page's field is listPresenter, unlike the presenter field on the other pages.
        activity.listPresenter = new MOnLineCartListPresenter(activity);
    }

    @Override
    public void inject(MOnLineCategoryActivity activity) {
        // The category and search pages both get an OrderCategoryPresenter, each its own instance
        // bound to that page.
        activity.presenter = new OrderCategoryPresenter(activity);
    }

    @Override
    public void inject(MOnLineGoodsSearchActivity activity) {
        activity.presenter = new OrderCategoryPresenter(activity);
    }

    @Override
    public void inject(MOnLineCustomerChooseActivity activity) {
        activity.presenter = new OrderClientListPresenter(activity);
    }

    @Override
    public void inject(MOnLineStaffChooseActivity activity) {
        activity.presenter = new MOnLineStaffChoosePresenter(activity);
    }
}
