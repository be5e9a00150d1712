/*
 * Finds tvBack, typed as an ImageView, in the fragment's mainView; mainView must be non-null.
 */
package rs.dhb.manager.business.inboundOrder.fragment

import android.widget.ImageView
import com.rs.dhb.R

internal class TvBackFinder(private val fragment: MInboundConfirmFragment) : () -> ImageView? {
   override fun invoke(): ImageView? {
      return fragment.mainView!!.findViewById<ImageView>(R.id.tvBack);
   }
}
