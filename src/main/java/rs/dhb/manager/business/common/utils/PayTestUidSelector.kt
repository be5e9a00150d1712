/*
 * Saves the picked option's value as the pay test UID through DebugTestViewHelper, confirms with a
 * toast and closes the popup. One shared instance is the callback, and invoke forwards here.
 */
package rs.dhb.manager.business.common.utils

import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import com.zenvidex.dhbplugin.util.ToastUtil
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

internal class PayTestUidSelector private constructor() : Function2<DHBListSelectSinglePopup<DHBOptionModel>, DHBOptionModel, Unit> {
    fun onPayTestUidSelected(
        popup: DHBListSelectSinglePopup<DHBOptionModel>,
        selectedOption: DHBOptionModel
    ) {
        // valueUp must be non-null; if storing throws, the toast and dismiss are skipped and the
        // popup stays open.
        DebugTestViewHelper.setPayTestUid(selectedOption.valueUp!!)
        // Shows the option's text, its label, not the value that was stored.
        ToastUtil.show("testUID已设置为: " + selectedOption.text)
        popup.dismiss()
    }

    override fun invoke(
        dhbListSelectSinglePopup: DHBListSelectSinglePopup<DHBOptionModel>,
        dhbOptionModel: DHBOptionModel
    ): Unit {
        return onPayTestUidSelected(
            dhbListSelectSinglePopup,
            dhbOptionModel
        )
    }

    companion object {
        val instance: PayTestUidSelector = PayTestUidSelector()
    }
}
