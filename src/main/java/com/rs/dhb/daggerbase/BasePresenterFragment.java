/*
 * Fragment base with two empty request hooks. Subclasses override only the ones they need, and the
 * defaults ignore the result.
 */
package com.rs.dhb.daggerbase;

import com.rs.dhb.base.activity.DHBFragment;

/**
 * 带请求结果回调的 Fragment 基类：请求结束与失败时分别回调，子类按需覆盖
 */
public abstract class BasePresenterFragment extends DHBFragment {

    public void onRequestFinished(int reqId, Object returnedObj) {
    }

    public void onRequestFailed(int reqId, Object returnedObj) {
    }
}
