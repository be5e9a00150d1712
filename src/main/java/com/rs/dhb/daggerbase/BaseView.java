package com.rs.dhb.daggerbase;

/**
 * 管理端 MVP 页面接口的公共父接口
 */
public interface BaseView extends IView {
}
