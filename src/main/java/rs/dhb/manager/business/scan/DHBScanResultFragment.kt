package rs.dhb.manager.business.scan

import android.view.View
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.disposables.CompositeDisposable

open class DHBScanResultFragment(var barCode: String = "",
                                 var listener: OnResultFragStateListener? = null,) : Fragment() {
    // 所有rxjava的disposable们
    val compositeDisposable = CompositeDisposable()

    override fun onDestroyView() {
        super.onDestroyView()
        // clear is called before the view cache is cleared, so disposables tied to this view stop
        // before the next view is created.
        compositeDisposable.clear()
        clearViewCache()
    }

    // 缓存已找到的View，只缓存非空结果
    private val viewCache = mutableMapOf<Int, View>()
    open fun clearViewCache() {
        viewCache.clear()
    }
    /**
     * Lookups go through the current view, so nothing is found or cached before onCreateView or
     * after the view is destroyed.
     */
    open fun findCachedViewById(id: Int): View? {
        val cachedView = viewCache[id]
        if (cachedView != null) {
            return cachedView
        }
        val resolvedView: View? = view?.findViewById(id)
        if (resolvedView != null) {
            viewCache[id] = resolvedView
        }
        return resolvedView
    }
}
