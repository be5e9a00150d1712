package rs.dhb.manager.business.common.utils

import androidx.fragment.app.FragmentActivity
import com.rs.dhb.base.activity.CommonX5ManagerWebViewActivity
import rs.dhb.manager.view.popup.DHBSingleLimitInputPopup

class CustomUrlInputHandler(
    private val activity: FragmentActivity
) : Function2<DHBSingleLimitInputPopup, String, Unit> {
    
    override fun invoke(popup: DHBSingleLimitInputPopup, inputText: String) {
        // The popup closes even on empty input, and in that case nothing else happens.
        popup.dismiss()
        if (inputText.isNotEmpty()) {
            // 补全URL
            var url = inputText
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://$url"
            }
            
            // 以X5 WebView方式启动自定义网页
            CommonX5ManagerWebViewActivity.startWithHideTitle(activity, url, "自定义网页", null, true)
        }
    }
}
