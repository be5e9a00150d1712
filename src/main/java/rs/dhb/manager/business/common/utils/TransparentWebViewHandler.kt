/*
 * Launches one of three transparent-background web view demos from a list pick, each through
 * CommonX5ClientWebViewActivity.startTransparent followed by a toast. The popup is dismissed
 * first, and display text matching none of the three entries just closes it.
 */
package rs.dhb.manager.business.common.utils

import androidx.fragment.app.FragmentActivity
import com.rs.dhb.base.activity.CommonX5ClientWebViewActivity
import com.zenvidex.dhbplugin.util.ToastUtil
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

class TransparentWebViewHandler(private val activity: FragmentActivity) : Function2<DHBListSelectSinglePopup<String>, String, Unit> {
    
    override fun invoke(popup: DHBListSelectSinglePopup<String>, display: String) {
        popup.dismiss()
        // Matching is exact, so the list entries must equal these labels character for character.
        when (display) {
                "透明WebView - 加载网页" -> {
                    // 使用透明背景WebView加载内联网页 - 隐藏头部展示透明效果
                    CommonX5ClientWebViewActivity.startTransparent(
                        activity,
                        "data:text/html,<html><body style='background:transparent;'><div style='position:fixed;bottom:50px;left:50%;transform:translateX(-50%);background:rgba(0,0,0,0.8);color:white;padding:20px;border-radius:10px;text-align:center;'>透明Activity演示<br/>可以看到下层应用界面</div></body></html>"
                    )
                    ToastUtil.show("已打开透明背景网页，隐藏头部，展示透明效果")
                }
                "透明WebView - 加载本地HTML" -> {
                    // 使用透明背景WebView加载本地HTML文件 - 隐藏头部可以看到下层
                    CommonX5ClientWebViewActivity.startTransparent(
                        activity,
                        "file:///android_asset/test_transparent_modal.html"
                    )
                    ToastUtil.show("已打开透明背景HTML页面，隐藏头部，可以看到下层应用界面")
                }
                "透明WebView - 空白页面" -> {
                    // 使用简单的透明背景测试 - 隐藏头部，完全透明效果
                    CommonX5ClientWebViewActivity.startTransparent(
                        activity,
                        "data:text/html,<html><body style='background:transparent;'></body></html>"
                    )
                    // The inline body holds no content, only transparent background styling.
                    ToastUtil.show("已打开透明空白页面，隐藏头部，完全透明效果")
                }
            }
    }
}
