/*
 * Stores a picked option's value as WechatPayUtils.miniprogramType. The single shared instance
 * serves as the popup callback, and invoke simply forwards to onMiniProgramSelected.
 */
package rs.dhb.manager.business.common.utils

import com.rs.dhb.pay.wechat.WechatPayUtils
import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

internal class MiniProgramTypeSelector private constructor() : Function2<DHBListSelectSinglePopup<DHBOptionModel>, DHBOptionModel, Unit> {
    fun onMiniProgramSelected(
        popup: DHBListSelectSinglePopup<DHBOptionModel>,
        check: DHBOptionModel
    ) {
        // valueUp must be non-null and an integer string: "2" sets the type to 2, null throws
        // NullPointerException, and "abc" throws NumberFormatException.
        val requiredValue = check.valueUp!!
        WechatPayUtils.miniprogramType = requiredValue.toInt()
    }

    override fun invoke(
        dhbListSelectSinglePopup: DHBListSelectSinglePopup<DHBOptionModel>,
        dhbOptionModel: DHBOptionModel
    ): Unit {
        return onMiniProgramSelected(
            dhbListSelectSinglePopup,
            dhbOptionModel
        )
    }

    companion object {
        val instance: MiniProgramTypeSelector = MiniProgramTypeSelector()
    }
}
