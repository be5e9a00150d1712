/*
 * Handles the confirm action of a remark input popup. It writes the text onto the cached option,
 * saves it through GoodsDao, dismisses the popup and refreshes the adapter row at index.
 */
package rs.dhb.manager.business.inboundOrder.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.tools.okhttp.ErrorReporter.logError
import com.rs.dhb.tools.okhttp.subscribeOnMainThread
import data.dhb.db.InboundGoodsOption
import io.reactivex.rxjava3.core.Observable
import app.cache.GoodsDao
import rs.dhb.manager.view.popup.DHBSingleLimitInputPopup

// Saves the entered remark to the cached option and refreshes the row.
internal class RemarkInputHandler(
   val cacheItem: InboundGoodsOption,
   val adapter: BaseQuickAdapter<out Any, BaseViewHolder>,
   val index: Int
) : (DHBSingleLimitInputPopup, String) -> Unit {
   fun onRemarkConfirm(popup: DHBSingleLimitInputPopup, input: String) {
      val observable = Observable.fromCallable<Long> {
         // The option is changed in memory before saving, so it keeps the new remark even if the
         // save fails.
         cacheItem.remark = input;
         GoodsDao.saveOption(cacheItem)
      }.doFinally {
         popup.dismiss();
      };
      observable.subscribeOnMainThread().subscribe({ count ->
         if (count == null || count != 0L) {
            adapter.notifyItemChanged(index);
         }
      }, {
         logError(it);
      });
   }

   override fun invoke(popup: DHBSingleLimitInputPopup, input: String) {
      this.onRemarkConfirm(popup, input);
   }
}
