/*
 * Finds the llSearch view under the fragment's mainView on every call, without caching.
 */
package rs.dhb.manager.business.inboundOrder.fragment

import android.view.View
import com.rs.dhb.R

internal class LlSearchFinder(private val fragment: MInboundConfirmFragment) : () -> View? {
   override fun invoke(): View? {
      return fragment.mainView!!.findViewById(R.id.llSearch);
   }
}
