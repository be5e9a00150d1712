/*
 * Base class for RxJava 2 observers that implement only onNext and onError. The Disposable is
 * dropped, so the subscription cannot be cancelled through this observer.
 */
package com.rs.dhb.utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 只关心结果与错误的 Observer：订阅与完成回调为空实现
 */
public abstract class ResultObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }
}
