/*
 * Supplies the fragment's multiStateContainer, searched afresh in mainView on each call; it yields
 * null if missing and throws if mainView is null.
 */
package rs.dhb.manager.business.inboundOrder.fragment

import com.rs.dhb.R
import com.zy.multistatepage.MultiStateContainer

internal class MultiStateContainerFinder(private val fragment: MInboundConfirmFragment) : () -> MultiStateContainer? {
   override fun invoke(): MultiStateContainer? {
      return fragment.mainView!!.findViewById<MultiStateContainer>(R.id.multiStateContainer);
   }
}
