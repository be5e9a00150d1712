/*
 * Base for RxJava functions that map an S into an Observable of BaseResponse<T>; subclasses supply
 * apply.
 */
package com.rs.dhb.tools.okhttp

import com.rs.dhb.tools.okhttp.response.BaseResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

abstract class BaseResponseTransformer<S, T> : Function<S, Observable<BaseResponse<T>>>
