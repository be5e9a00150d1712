/*
 * Returns the ivSetting ImageView from the fragment's mainView, or null when no view has that id.
 */
package rs.dhb.manager.business.inboundOrder.fragment

import android.widget.ImageView
import com.rs.dhb.R

internal class IvSettingFinder(private val fragment: MInboundConfirmFragment) : () -> ImageView? {
   override fun invoke(): ImageView? {
      return fragment.mainView!!.findViewById<ImageView>(R.id.ivSetting);
   }
}
