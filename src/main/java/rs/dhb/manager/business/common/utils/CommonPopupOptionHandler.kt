/*
 * Serves as the selection callback for a single-choice string list: it closes that list, then
 * opens a demo popup chosen by the exact label text. Three labels open a confirm popup, a
 * limited-input popup or a nested list, and each of these shows a toast and dismisses itself when
 * used. A label that matches no branch only closes the list.
 */
package rs.dhb.manager.business.common.utils

import androidx.fragment.app.FragmentActivity
import com.zenvidex.dhbplugin.util.ToastUtil
import rs.dhb.manager.view.popup.DHBConfirmPopup
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup
import rs.dhb.manager.view.popup.DHBSingleLimitInputPopup

/**
 * @className: CommonPopupOptionHandler
 * @description: 弹窗选项处理器，根据选中的类型展示对应的测试弹窗
 */
internal class CommonPopupOptionHandler(
    private val activity: FragmentActivity
) : (DHBListSelectSinglePopup<String>, String) -> Unit {

    /**
     * Forwards both arguments to the private handler, so an instance can be passed wherever the
     * list popup expects its (popup, item) callback.
     */
    override fun invoke(popup: DHBListSelectSinglePopup<String>, selectedType: String) {
        onPopupOptionSelected(popup, selectedType)
    }

    private fun onPopupOptionSelected(popup: DHBListSelectSinglePopup<String>, selectedType: String) {
        // Dismissing before the when means the list closes for every label, matched or not.
        popup.dismiss()
        
        when (selectedType) {
            "确认弹窗" -> {
                val builder = DHBConfirmPopup.Builder(activity)
                builder.title = "测试确认弹窗"
                builder.content = "这是一个测试确认弹窗，用于演示DHBConfirmPopup组件的使用方法。\n点击确定或取消按钮关闭此弹窗。"
                builder.leftBtn = "取消"
                builder.rightBtn = "确定"
                // Both click handlers receive the confirm popup, show a toast, then dismiss it
                // themselves.
                builder.onLeftClick = { confirmPopup: DHBConfirmPopup ->
                    ToastUtil.show("点击了取消按钮")
                    confirmPopup.dismiss()
                }
                builder.onRightClick = { confirmPopup: DHBConfirmPopup ->
                    ToastUtil.show("点击了确定按钮")
                    confirmPopup.dismiss()
                }
                builder.build().showPopup()
            }
            "输入弹窗" -> DHBSingleLimitInputPopup(
                activity, "测试输入弹窗", false, null, "请输入测试内容", 100
            ) { innerPopup: DHBSingleLimitInputPopup, inputText: String ->
                innerPopup.dismiss()
                ToastUtil.show("输入内容: $inputText")
            }.showPopup()
            "列表选择弹窗" -> {
                val options = listOf("选项1", "选项2", "选项3", "选项4")
                // An anonymous subclass is needed because the base list popup takes each row's
                // text from getItemText; here items are shown unchanged.
                object : DHBListSelectSinglePopup<String>(
                    activity,
                    "测试列表选择",
                    options,
                    null,
                    { innerPopup: DHBListSelectSinglePopup<String>, item: String ->
                        innerPopup.dismiss()
                        ToastUtil.show("选择了: $item")
                    }
                ) {
                    override fun getItemText(item: String): String = item
                }.showPopup()
            }
            "信息提示弹窗" -> ToastUtil.show("信息提示弹窗测试 - 功能待实现")
            "加载弹窗" -> ToastUtil.show("加载弹窗测试 - 功能待实现")
            else -> {}
        }
    }
}
