/*
 * Looks up the refreshLayout SmartRefreshLayout within the fragment's mainView each time, and
 * returns null if no view carries that id.
 */
package rs.dhb.manager.business.inboundOrder.fragment

import com.rs.dhb.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

internal class RefreshLayoutFinder(private val fragment: MInboundConfirmFragment) : () -> SmartRefreshLayout? {
   override fun invoke(): SmartRefreshLayout? {
      return fragment.mainView!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout);
   }
}
