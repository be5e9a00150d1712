/*
 * Looks up tvTotalCost as a TextView in the fragment's mainView, and returns null when no view has
 * that id.
 */
package rs.dhb.manager.business.inboundOrder.fragment

import android.widget.TextView
import com.rs.dhb.R

internal class TvTotalCostFinder(private val fragment: MInboundConfirmFragment) : () -> TextView? {
   override fun invoke(): TextView? {
      return fragment.mainView!!.findViewById<TextView>(R.id.tvTotalCost);
   }
}
