/*
 * Dispatches a pick from a debug list of privacy-tracking actions to the PrivacyTrackingManager
 * instance. The actions open the collected-info list page, add sample collection records, or clear
 * logs. The popup is dismissed before dispatching, and every action except the page jump confirms
 * with a toast.
 */
package rs.dhb.manager.business.common.utils

import androidx.fragment.app.FragmentActivity
import com.rs.dhb.privacy.PrivacyInfoListActivity
import com.rs.dhb.privacy.PrivacyTrackingManager
import com.zenvidex.dhbplugin.util.ToastUtil
import org.jetbrains.anko.startActivity
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

class PrivacyOptionHandler(private val activity: FragmentActivity) : Function2<DHBListSelectSinglePopup<String>, String, Unit> {
    
    override fun invoke(popup: DHBListSelectSinglePopup<String>, display: String) {
        popup.dismiss()
        // Fetched once per pick; every record and clear call below goes through this same
        // instance.
        val trackingManager = PrivacyTrackingManager.getInstance()
        
        // Matching is on the exact display text, so an entry whose text differs from every branch
        // only closes the popup.
        when (display) {
            "跳转个人信息收集清单页" -> {
                // 跳转页面
                activity.startActivity<PrivacyInfoListActivity>()
            }

            "添加位置信息收集记录" -> {
                // The last argument joins the second (userUsageInfo) with an item suffix, a
                // pattern the other two recordInfo calls follow.
                trackingManager.recordInfo(
                    "用户使用过程信息",
                    "userUsageInfo",
                    "位置信息",
                    "提供基于位置的服务和配送功能",
                    "用户主动授权获取位置信息时收集",
                    "已收集",
                    "userUsageInfo_location"
                )
                ToastUtil.show("位置信息收集记录已添加")
            }

            "添加应用使用统计记录" -> {
                trackingManager.recordInfo(
                    "用户使用过程信息",
                    "userUsageInfo",
                    "应用使用统计",
                    "产品功能优化和用户体验改进",
                    "用户使用应用过程中自动收集行为数据",
                    "已收集",
                    "userUsageInfo_usage"
                )
                ToastUtil.show("应用使用统计记录已添加")
            }

            "添加设备信息收集记录" -> {
                trackingManager.recordInfo(
                    "设备信息",
                    "deviceInfo",
                    "设备型号",
                    "应用功能适配和兼容性保障",
                    "应用启动时自动收集，用于设备适配",
                    "已收集",
                    "deviceInfo_model"
                )
                ToastUtil.show("设备信息收集记录已添加")
            }

            "添加手机号收集记录" -> {
                // Logs a fixed sample phone number.
                trackingManager.addPhoneNumberLog("13812345678")
                ToastUtil.show("手机号收集记录已添加")
            }

            "清除所有日志" -> {
                trackingManager.clearLogs()
                ToastUtil.show("所有日志已清除")
            }

            "添加收藏记录收集记录" -> {
                trackingManager.createFavoriteLog()
                ToastUtil.show("收藏记录收集记录已添加")
            }
        }
    }
}
