/*
 * Runs when the user accepts the delete popup for one goods row. It dismisses the popup and
 * removes the option from the pending request and from the cache. It then updates the fragment's
 * goods list, the adapter row at index and the totals.
 */
package rs.dhb.manager.business.inboundOrder.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.yunxin.kit.common.utils.removeWhen
import com.rs.dhb.tools.okhttp.subscribeOnMainThread
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel
import data.dhb.db.InboundGoodsOption
import io.reactivex.rxjava3.core.Observable
import app.cache.GoodsDao
import rs.dhb.manager.view.popup.DHBConfirmPopup

// Removes the cached option once the user confirms, then updates the goods list.
internal class GoodsDeleteConfirmHandler(
   val fragment: MInboundConfirmFragment,
   val cacheItem: InboundGoodsOption,
   val itemData: InboundGoodsModel,
   val adapter: BaseQuickAdapter<out Any, BaseViewHolder>,
   val index: Int
) : (DHBConfirmPopup) -> Unit {
   fun confirmRemove(popup: DHBConfirmPopup) {
      popup.dismiss();
      val observable = Observable.fromCallable {
         // Safe calls skip this when there is no pending request or table_result; entries are
         // matched by full_id.
         fragment.viewmodel.getAddGoodsRequest()?.table_result?.removeWhen { cacheItem.full_id == it.full_id };
         // The second value is always 0, so the refresh branch below never runs here.
         GoodsDao.deleteOption(cacheItem, fragment.hostContract.bizType) to 0
      };
      // Errors from the callable or from this block are only printed, which leaves the list and
      // totals untouched.
      observable.subscribeOnMainThread().doOnNext { pair ->
         if (itemData.isMulti()) {
            val options = GoodsDao.findOptions(fragment.hostContract.bizType, itemData.goods_id!!);
            // A multi-option goods loses its whole item only once no cached options remain for its
            // goods_id.
            if (options.isNullOrEmpty()) {
               fragment.removeGoodsItem(itemData.goods_id!!);
            }
         }

         // Only a positive delete result, such as 1, removes the row; a result of 0 leaves it in
         // place.
         if (pair.first > 0L) {
            adapter.remove(index);
         }

         if (pair.second > 0) {
            fragment.viewmodel.refresh();
         }

         fragment.updateTotalCountAndPrice();
      }.subscribe({ }, { it.printStackTrace() });
   }

   override fun invoke(popup: DHBConfirmPopup) {
      this.confirmRemove(popup);
   }
}
