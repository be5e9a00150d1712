/*
 * Lists pay test UID options in a single-select popup, with the given model passed as the current
 * choice, and hands the pick to PayTestUidSelector.
 */
package rs.dhb.manager.business.common.utils

import androidx.fragment.app.FragmentActivity
import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import java.util.ArrayList
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

class PayTestUidPopup internal constructor(
    activity: FragmentActivity,
    list: ArrayList<DHBOptionModel>,
    model: DHBOptionModel,
    callback: PayTestUidSelector
) :
    DHBListSelectSinglePopup<DHBOptionModel>(
        activity,
        "设置云资金余额支付testUID",
        list,
        model,
        callback
    ) {
    /**
     * Rows show the option's text; the stored UID comes from the option's value instead.
     */
    override fun getItemText(item: DHBOptionModel): String {
        return item.text
    }
}
