/*
 * Returns the recyclerGoods RecyclerView from the fragment's mainView; calling it before mainView
 * is set throws.
 */
package rs.dhb.manager.business.inboundOrder.fragment

import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.R

internal class RecyclerGoodsFinder(private val fragment: MInboundConfirmFragment) : () -> RecyclerView? {
   override fun invoke(): RecyclerView? {
      return fragment.mainView!!.findViewById<RecyclerView>(R.id.recyclerGoods);
   }
}
