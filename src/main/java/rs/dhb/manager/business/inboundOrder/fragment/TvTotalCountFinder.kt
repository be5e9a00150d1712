/*
 * Finds the tvTotalCount TextView under the fragment's mainView; throws if mainView is still null
 * when called.
 */
package rs.dhb.manager.business.inboundOrder.fragment

import android.widget.TextView
import com.rs.dhb.R

internal class TvTotalCountFinder(private val fragment: MInboundConfirmFragment) : () -> TextView? {
   override fun invoke(): TextView? {
      return fragment.mainView!!.findViewById<TextView>(R.id.tvTotalCount);
   }
}
