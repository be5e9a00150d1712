package com.rs.dhb.web.js;

/**
 * 数量输入框中间（数字）被点击
 */
public interface InputCenterClickListener {

    void onCenterClick();
}
