/*
 * Returns the tvTitle TextView from the fragment's mainView; the lookup repeats on every call,
 * with no caching.
 */
package rs.dhb.manager.business.inboundOrder.fragment

import android.widget.TextView
import com.rs.maitengtiyu.com.R

internal class TvTitleFinder(private val fragment: MInboundConfirmFragment) : () -> TextView? {
   override fun invoke(): TextView? {
      return fragment.mainView!!.findViewById<TextView>(R.id.tvTitle);
   }
}
