package com.rs.dhb.daggerbase;

/**
 * 管理端页面（BaseView）使用的 Presenter 基类
 */
public abstract class NewBasePresenter<V extends BaseView> extends BasePresenter<V> {
}
