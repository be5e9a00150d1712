package com.rs.dhb.tools.okhttp

import com.rs.dhb.tools.okhttp.response.BaseResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.y0.d.o_2

abstract class BaseResponseTransformer<S, T> : o_2<S, Observable<BaseResponse<T>>>
