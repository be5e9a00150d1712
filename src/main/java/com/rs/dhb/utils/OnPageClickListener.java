/*
 * Has one abstract method, so Java and Kotlin callers can pass a lambda.
 */
package com.rs.dhb.utils;

/**
 * 轮播页点击回调，position 为被点击页的下标
 */
public interface OnPageClickListener {
    void onPageClick(int position);
}
