/*
 * Bottom popup that shows text to be shared and offers to open WeChat so the user can paste it
 * there. The text comes in through the constructor. onCreate binds the views, wires the close and
 * go-to-WeChat buttons and fills the text view. showPopup gives the XPopup builder two thirds of
 * the screen height along with this popup.
 */
package rs.dhb.manager.order.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.rs.dhb.R
import rs.dhb.manager.Utils.DeviceUtils

/**
 * 分享内容剪切板提示
 */
@SuppressLint("ViewConstructor")
class OrderShareClipboardPopup(
        context: Context,
        val clipboard: String
) : BottomPopupView(context) {

    /**
     * Each lookup is lazy, so findViewById runs on first access and its result is then kept.
     * initViews, called from onCreate, makes that first access.
     */
    inner class Binding {
        val tvClipboard by lazy {
            findViewById<TextView>(R.id.tvClipboard)
        }
        val llGotoWechat by lazy {
            findViewById<View>(R.id.llGotoWechat)
        }
        val ivClose by lazy {
            findViewById<View>(R.id.ivClose)
        }
    }
    val binding by lazy { Binding() }

    private fun initViews() {
        binding.ivClose.setOnClickListener(::onCloseClick)
        binding.llGotoWechat.setOnClickListener(::onGotoWechatClick)
        binding.tvClipboard.text = clipboard
    }

    private fun onCloseClick(v: View) {
        p()
    }
    private fun onGotoWechatClick(v: View) {
        gotoWechat()
    }

    override fun getImplLayoutId(): Int = R.layout.layout_order_share_clipboard_popup

    override fun onCreate() {
        super.onCreate()
        initViews()
    }

    // 跳转微信
    fun gotoWechat() {
        // getLaunchIntentForPackage returns null when no launchable app with this package is
        // installed, and that null selects the toast branch.
        val intent = context.packageManager.getLaunchIntentForPackage("com.tencent.mm")
        if (intent != null) {
            context.startActivity(intent)
            p()
        } else {
            Toast.makeText(context, context.getString(R.string.wechat_not_installed), Toast.LENGTH_SHORT).show()
        }
    }

    fun showPopup() : BasePopupView? {
        // Integer division runs first. For example, 1920 pixels gives 640 * 2 = 1280, while 1000
        // gives 333 * 2 = 666, not 667.
        val screenHeight = DeviceUtils.screenMetrics.heightPixels
        return XPopup.Builder(context)
            .h0(screenHeight / 3 * 2)
            .r(this)
            .S()
    }
}
