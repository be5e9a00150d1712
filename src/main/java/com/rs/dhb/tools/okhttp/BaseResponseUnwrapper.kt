/*
 * Turns a BaseResponse into an Observable of its data, or into an ApiException error when the code
 * is not a success.
 */
package com.rs.dhb.tools.okhttp

import com.rs.dhb.tools.okhttp.response.BaseResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

class BaseResponseUnwrapper<T> : Function<BaseResponse<T>, Observable<T>> {

    override fun apply(response: BaseResponse<T>): Observable<T> {
        // A null code counts as success; any code other than SUCCESS carries its code and message
        // into ApiException.
        if (response.code != null &&  response.code != HttpStatusCode.SUCCESS.code) {
            return Observable.error(ApiException(response.code, response.message))
        }
        return Observable.just(response.data ?: "" as T)
    }
}
