package com.rs.dhb.tools.okhttp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import autodispose2.AutoDispose
import autodispose2.ObservableSubscribeProxy
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.rs.dhb.tools.okhttp.response.BaseResponse

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

// ============================================================================
// AutoDispose 生命周期管理
// ============================================================================

/**
 * 绑定到生命周期（自动取消）
 * 用于 Rx 流自动控制生命周期
 */
fun <T> Observable<T>.bindToLifecycle(provider: LifecycleOwner): ObservableSubscribeProxy<T> {
    // Disposes at the lifecycle event matching the current state, e.g. subscribing in onStart
    // disposes in onStop.
    return this.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(provider)))
}

/**
 * 绑定到生命周期（自动在 DESTROY 时取消）
 * 用于 Rx 流自动控制生命周期
 */
fun <T> Observable<T>.bindUntilDestroy(provider: LifecycleOwner): ObservableSubscribeProxy<T> {
    // Disposes only at ON_DESTROY, so the stream outlives onPause and onStop.
    return this.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(provider, Lifecycle.Event.ON_DESTROY)))
}

// ============================================================================
// BaseResponse 转换相关
// ============================================================================

/**
 * 转换 BaseResponse
 * 转换 BaseResponse Rx 流，提取 BaseResponse::data，同时通过  BaseResponseUnwrapper 解包处理错误
 */
fun <T> Observable<BaseResponse<T>>.convertResponse(): Observable<T> {
    // Errors are mapped before unwrapping, so BaseResponseUnwrapper sees only successful responses
    // and its own errors are not remapped.
    return this
        .onErrorResumeNext { RxErrorHandler.handleError(it) }
        .flatMap(BaseResponseUnwrapper())
}

/**
 * 绑定到主线程
 * 转发数据解析后的 Rx 流到主线程，同时绑定到生命周期，用于 UI 操作
 */
fun <T> Observable<BaseResponse<T>>.convertAndBindLifecycle(lifecycleOwner: LifecycleOwner): ObservableSubscribeProxy<T> {
    return this.convertOnMainThread().bindToLifecycle(lifecycleOwner)
}

/**
 * 绑定到主线程
 * 转发数据解析后的 Rx 流到主线程，用于 UI 操作
 */
fun <T> Observable<BaseResponse<T>>.convertOnMainThread(): Observable<T> {
    // subscribeOn places the request on the Schedulers.io() scheduler and observeOn delivers
    // results on the main thread for UI use.
    return this
        .convertResponse()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

/**
 * 按 GraphQL 错误处理转换 BaseResponse，并转发到主线程
 */
fun <T> Observable<BaseResponse<T>>.convertAndSchedule(): Observable<T> {
    // HttpExceptions go to the GraphQL handler, so a 401 or 419 here does not take the default
    // logout path.
    return this
        .onErrorResumeNext { RxErrorHandler.handleError(it) { RxErrorHandler.handleGraphQlError(it) } }
        .flatMap(BaseResponseUnwrapper())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

/**
 * 绑定到主线程
 * 转发 Rx 流到主线程，同时绑定到生命周期，用于 UI 操作
 */
fun <T> Observable<T>.bindSubscribeOnMainLifecycle(lifecycleOwner: LifecycleOwner): ObservableSubscribeProxy<T> {
    return this.subscribeOnMainThread().bindToLifecycle(lifecycleOwner)
}

/**
 * 绑定到主线程
 * 转发 Rx 流到主线程，用于 UI 操作
 */
fun <T> Observable<T>.subscribeOnMainThread(): Observable<T> {
    return this
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

/**
 * 转换为 BaseResponse，按手动设置的 转换器 转换，同时提取 BaseResponse::data
 * 转换 BaseResponse Rx 流，提取 BaseResponse::data，同时通过手动设置的 转换器 处理错误
 */
fun <S: Any, T: Any> Observable<S>.convertWith(converter: BaseResponseTransformer<S, T>): Observable<BaseResponse<T>> {
    // The error mapping comes after the converter, so exceptions thrown by the converter are also
    // turned into ApiExceptions.
    return this
        .flatMap(converter)
        .onErrorResumeNext {
            RxErrorHandler.handleError(it)
        }
}
