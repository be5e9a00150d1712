/*
 * Each response becomes a single-item Observable, the shape a flatMap step takes; decodeToBytes
 * does the decoding.
 */
package app.print.tips

import com.rs.dhb.tools.okhttp.response.PrintInfoModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import rs.dhb.manager.Utils.l0.decodeToBytes

/**
 * 把打印接口返回的打印数据（Base64）转为交给打印队列的字节；没有数据时为空数组
 */
object PrintInfoMapper {

    fun mapper(): Function<PrintInfoModel, ObservableSource<ByteArray>> = Function { info ->
        Observable.just(info.print_data?.decodeToBytes() ?: byteArrayOf())
    }
}
