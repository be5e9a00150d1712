/*
 * Each call ends in one of two methods: onSuccess with the value, or onError with a code and a
 * message.
 */
package com.evvinia.unifypay.sdk.data.model;

/**
 * 支付服务 / 图片加载的结果回调
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(int code, String errorMsg);
}
