/*
 * All submitted jobs share one concatMap chain, so each job is subscribed only after the previous
 * one completes or fails. Its bytes are written on a single background thread. An error is logged
 * on the main thread and then swallowed, so the chain keeps running for later jobs.
 */
package rs.dhb.manager.business.print.bt

import com.rs.dhb.tools.okhttp.ErrorReporter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * 蓝牙打印队列：提交的打印任务（取打印数据的请求）按提交顺序逐个执行，得到的数据交给已连接的打印机；
 * 一个任务失败时提示错误，不影响后面的任务
 */
class PrintQueue private constructor() {

    private val jobs = PublishSubject.create<Observable<ByteArray>>().toSerialized()

    init {
        jobs.concatMap { job ->
            job.observeOn(Schedulers.single())
                .doOnNext { BtServiceHolder.instance.write(it) }
                .doOnError { AndroidSchedulers.mainThread().scheduleDirect { ErrorReporter.logError(it, "打印失败") } }
                .onErrorComplete()
        }.subscribe()
    }

    companion object {
        @JvmStatic
        val instance = PrintQueue()
    }

    fun submit(job: Observable<ByteArray>) {
        jobs.onNext(job)
    }
}
