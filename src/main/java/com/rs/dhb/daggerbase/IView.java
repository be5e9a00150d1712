/*
 * Page callbacks for presenter results; both methods do nothing by default.
 */
package com.rs.dhb.daggerbase;

/**
 * 页面（View 层）接口：Presenter 通过它把数据或错误交给页面
 */
public interface IView {

    default void showData(int type, Object data) {
    }

    default void showError(int type, Object error) {
    }
}
