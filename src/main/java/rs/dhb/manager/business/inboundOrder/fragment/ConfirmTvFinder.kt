/*
 * Finds confirmTv inside the fragment's mainView on each call; a null mainView throws
 * NullPointerException.
 */
package rs.dhb.manager.business.inboundOrder.fragment

import android.view.View
import com.rs.maitengtiyu.com.R

internal class ConfirmTvFinder(private val fragment: MInboundConfirmFragment) : () -> View? {
   override fun invoke(): View? {
      return fragment.mainView!!.findViewById(R.id.confirmTv);
   }
}
