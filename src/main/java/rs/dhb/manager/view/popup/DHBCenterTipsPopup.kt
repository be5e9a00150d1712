/*
 * A centre popup that puts tips into tvTips in onCreate and hooks up tvKnow's click. A null tips
 * value shows an empty text view.
 */
package rs.dhb.manager.view.popup

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.rs.dhb.R

/**
 * 居中的说明弹窗：一段提示文字和“知道了”按钮，call [showPopup] 弹出
 */
class DHBCenterTipsPopup(context: Context, private val tips: String?) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_center_tips

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvTips).text = tips
        findViewById<TextView>(R.id.tvKnow).setOnClickListener { p() }
    }

    fun showPopup(): BasePopupView? = XPopup.Builder(context).r(this).S()
}
