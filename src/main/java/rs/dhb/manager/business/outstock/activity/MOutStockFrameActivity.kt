/*
 * Base activity for outstock screens. On create it styles the status bar in dark mode and
 * registers with the event bus, then unregisters on destroy. Subclasses receive PageRefreshEvent
 * through onEvent.
 */
package rs.dhb.manager.business.outstock.activity

import android.os.Bundle
import com.rs.dhb.base.activity.DHBActivity
import com.rs.dhb.utils.EventBusHelper
import org.greenrobot.eventbus.Subscribe
import rs.dhb.manager.Utils.DeviceUtils
import rs.dhb.manager.business.common.model.event.PageRefreshEvent

open class MOutStockFrameActivity : DHBActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceUtils.setStatusBarStyle(this)
        DeviceUtils.setStatusBarDarkMode(this,true)

        // Registration is paired with the unregister in onDestroy.
        EventBusHelper.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    // Empty by default; subclasses may override to react to page refreshes.
    @Subscribe
    open fun onEvent(event:PageRefreshEvent){

    }
}
