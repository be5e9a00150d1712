/*
 * Bottom popup that collects one line of text, with a title, preset text, hint and length limit.
 * onCreate fills the views through a lazily built holder, wires cancel to dismiss, and wires
 * confirm to check the input and pass it to onConfirm. showPopup wraps this instance in an XPopup
 * builder and shows it.
 */
package rs.dhb.manager.view.popup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.rs.dhb.R
import com.rs.dhb.utils.EditTextUtil
import com.rs.dhb.view.DHBLimitEditText
import com.zenvidex.dhbplugin.util.ToastUtil

/*
** 单独输入信息的弹出框
* */
@SuppressLint("ViewConstructor")
class DHBSingleLimitInputPopup(
    context: Context,
    val title: String,
    var mustInput: Boolean = true,
    val text: String? = null,
    val hint: String? = "请输入备注",
    val maxLength: Int = 200,
    val onConfirm: (popup: DHBSingleLimitInputPopup, input: String) -> Unit
) :
    BottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_single_limit_input

    private val binding by lazy {
        Binding()
    }


    override fun onCreate() {
        super.onCreate()
        // 标题内容设置
        binding.tvTitle.text = title
        // 点击按钮
        binding.ivCancel.setOnClickListener {
            dismiss()
        }
        // 输入框
        binding.etInput.apply {
            // The qualified this is needed because the edit text's own maxLength, text and hint
            // would otherwise shadow the constructor values.
            this.maxLength = this@DHBSingleLimitInputPopup.maxLength
            setText(this@DHBSingleLimitInputPopup.text)
            setHint(this@DHBSingleLimitInputPopup.hint)
            // 置于文字末尾并显示光标
            setSelection(this.text.toString().length)
        }
        // 确认按钮
        binding.tvConfirm.setOnClickListener {
            // When mustInput is false, an empty string is passed through to onConfirm.
            if (mustInput) {
                if (binding.etInput.text!!.isEmpty()) {
                    ToastUtil.show("请输入内容")
                    return@setOnClickListener
                }
            }
            EditTextUtil.hideSoftInput(binding.etInput)
            // The popup is not dismissed here; the callback receives the popup so it can dismiss
            // it itself.
            onConfirm.invoke(this, binding.etInput.text.toString())
        }
    }


    /**
     * The lookups run on the first read of binding, which happens in onCreate.
     */
    inner class Binding {
        val tvTitle: TextView = findViewById(R.id.tvTitle)
        val ivCancel: ImageView = findViewById(R.id.ivCancel)
        val etInput: DHBLimitEditText = findViewById(R.id.etInput)
        val tvConfirm: TextView = findViewById(R.id.tvConfirm)
    }


    /**
     * The return value is the popup view from show().
     */
    fun showPopup(): BasePopupView? =
        XPopup.Builder(context).asCustom(this).show()

}
