/*
 * A confirmation dialog centred on screen, with an optional title, content text and up to two
 * buttons. It is configured through the nested Builder and shown with showPopup. onCreate copies
 * the stored values into the views and wires the button clicks. When isManager is false, it also
 * restyles both buttons.
 */
package rs.dhb.manager.view.popup

import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import com.hjq.shape.view.ShapeButton
import com.hjq.shape.view.ShapeTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.rs.dhb.R

/**
 * 管理端、公共确认弹窗
 * call [showPopup] 弹出弹窗
 * [onLeftClick] 左边回调，[onRightClick] 右边回调，不传则默认关闭弹窗
 * [isManager] 是否管理端，否：变颜色，是：保持原样
 */
class DHBConfirmPopup private constructor(
    context: Context,
    private val isManager: Boolean,
    private val title: String?,
    private val content: String?,
    private val leftBtn: String?,
    private val rightBtn: String?,
    private val onLeftClick: ((DHBConfirmPopup) -> Unit)?,
    private val onRightClick: ((DHBConfirmPopup) -> Unit)?,
    private val contentGravity: Int
) : CenterPopupView(context) {
    /**
     * Each view is looked up only on first use, which happens in onCreate after super.onCreate()
     * has run.
     */
    private val btnLeft by lazy { findViewById<ShapeButton>(R.id.btnLeft) }
    private val btnRight by lazy { findViewById<ShapeButton>(R.id.btnRight) }
    private val tvTitle by lazy { findViewById<ShapeTextView>(R.id.tvTitle) }
    private val tvContent by lazy { findViewById<ShapeTextView>(R.id.tvContent) }

    override fun getImplLayoutId(): Int = R.layout.popup_confirm_center

    override fun onCreate() {
        super.onCreate()
        // A null or empty string hides the matching view; for example, leftBtn = "" leaves only
        // the right button showing.
        btnLeft.visibility = if (leftBtn.isNullOrEmpty()) GONE else VISIBLE
        btnRight.visibility = if (rightBtn.isNullOrEmpty()) GONE else VISIBLE
        tvTitle.visibility = if (title.isNullOrEmpty()) GONE else VISIBLE
        tvContent.visibility = if (content.isNullOrEmpty()) GONE else VISIBLE
        btnLeft.text = leftBtn
        btnRight.text = rightBtn
        tvTitle.text = title
        tvContent.text = content
        tvContent.gravity = contentGravity
        btnLeft.setOnClickListener {
            // A supplied callback receives this popup and returns Unit, which is non-null, so p()
            // is skipped; p() runs only when no callback was given.
            onLeftClick?.invoke(this) ?: p()
        }
        btnRight.setOnClickListener {
            onRightClick?.invoke(this) ?: p()
        }

        // The restyle runs only when isManager is false. Because build() turns a null isManager
        // into true, callers must set it to false explicitly to get the restyle.
        if (!isManager) {
            val resources = context.resources
            applyManagerTheme(resources)
        }
    }

    private fun applyManagerTheme(resources: Resources) {
        // 左按钮：阴影、白底、圆角；右按钮：无阴影、主题色底、圆角
        btnLeft.shapeDrawableBuilder.apply {
            L0(resources.getDimensionPixelSize(R.dimen.dimen_2_dip))
            A0(resources.getColor(R.color.color_FFEBEBEB))
            m0(resources.getColor(R.color.white))
            b0(resources.getDimensionPixelSize(R.dimen.dimen_8_dip))
        }.R()
        btnLeft.setTextColor(resources.getColor(R.color.color_333333))

        btnRight.shapeDrawableBuilder.apply {
            L0(0)
            m0(resources.getColor(R.color.text_logo))
            b0(resources.getDimensionPixelSize(R.dimen.dimen_8_dip))
        }.R()
        btnRight.setTextColor(resources.getColor(R.color.white))
    }

    class Builder(private val context: Context) {
        @JvmField
        var isManager: Boolean? = null
        //标题
        @JvmField
        var title: String? = null
        //内容
        @JvmField
        var content: String? = null
        //左边按钮文字
        @JvmField
        var leftBtn: String? = null
        //右边按钮文字
        @JvmField
        var rightBtn: String? = null
        //左边点击事件
        @JvmField
        var onLeftClick: ((DHBConfirmPopup) -> Unit)? = null
        //右边点击事件
        @JvmField
        var onRightClick: ((DHBConfirmPopup) -> Unit)? = null
        //内容对齐方式，默认居中
        @JvmField
        var contentGravity: Int = Gravity.CENTER

        fun build(): DHBConfirmPopup =
            DHBConfirmPopup(
                context,
                isManager ?: true,
                title,
                content,
                leftBtn,
                rightBtn,
                onLeftClick,
                onRightClick,
                contentGravity
            )
    }

    /**
     * Each call creates a new XPopup.Builder for this view and returns the resulting
     * BasePopupView.
     */
    fun showPopup(): BasePopupView? = XPopup.Builder(context).r(this).S()

}
