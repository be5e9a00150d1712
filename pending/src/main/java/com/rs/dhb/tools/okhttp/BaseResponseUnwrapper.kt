package com.rs.dhb.tools.okhttp

import com.rs.dhb.tools.okhttp.response.BaseResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.y0.d.o_2

class BaseResponseUnwrapper<T> : o_2<BaseResponse<T>, Observable<T>> {

    override fun apply(response: BaseResponse<T>): Observable<T> {
        if (response.code != null &&  response.code != HttpStatusCode.SUCCESS.code) {
            return Observable.error(ApiException(response.code, response.message))
        }
        return Observable.just(response.data ?: "" as T)
    }
}
