/*
 * A centered popup that shows an existing field name and lets the user type a replacement. The
 * layout views are looked up lazily and first read in onCreate, which fills in the original name
 * and wires both buttons. The right button trims the input, rejects empty text with a toast, and
 * otherwise passes the popup and the trimmed name to onRightClick. The left button passes the
 * popup to onLeftClick. showPopup hands this instance to XPopup.Builder.
 */
package rs.dhb.manager.business.print.utils.popup

import android.content.Context
import com.hjq.shape.view.ShapeButton
import com.hjq.shape.view.ShapeEditText
import com.hjq.shape.view.ShapeTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.rs.dhb.R
import com.zenvidex.dhbplugin.util.ToastUtil

/**
 * 字段修改弹框
 */
class TemplateFiledModifyPopup constructor(
    context: Context,
    private val fieldNameOriginal: String? = null,
    private val onLeftClick: ((TemplateFiledModifyPopup) -> Unit)? = null,
    private val onRightClick: ((TemplateFiledModifyPopup, String) -> Unit)? = null
) : CenterPopupView(context) {


    override fun getImplLayoutId(): Int = R.layout.popup_template_field_modify

    private val btnLeft by lazy { findViewById<ShapeButton>(R.id.btnLeft) }

    private val btnRight by lazy { findViewById<ShapeButton>(R.id.btnRight) }

    private val tvFieldNameOriginal by lazy { findViewById<ShapeTextView>(R.id.tvFieldNameOriginal) }

    private val etFieldNameNew by lazy { findViewById<ShapeEditText>(R.id.etFieldNameNew) }

    override fun onCreate() {
        super.onCreate()

        tvFieldNameOriginal.text = fieldNameOriginal

        btnLeft.setOnClickListener {
            // invoke returns Unit when a callback exists, so p() runs only when onLeftClick is
            // null.
            onLeftClick?.invoke(this) ?: p()
        }

        btnRight.setOnClickListener {
            // Trimming first turns input like "  " into "", so the empty check below rejects it.
            val text = etFieldNameNew.text!!.trim().toString()

            if (text.isEmpty()) {
                ToastUtil.show(context.getString(R.string.input_field_name_toast))
                return@setOnClickListener
            }

            // As with the left button, p() runs only when onRightClick is null.
            onRightClick?.invoke(this, text) ?: p()
        }
    }

    fun showPopup(): BasePopupView? = XPopup.Builder(context).r(this).S()
}
