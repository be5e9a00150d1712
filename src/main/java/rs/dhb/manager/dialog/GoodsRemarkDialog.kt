/*
 * Centered popup for editing a goods remark. It starts from the remark given to the constructor,
 * and null shows an empty field. Confirm passes the text as typed, untrimmed and possibly empty,
 * to the listener and then dismisses. Cancel only dismisses.
 */
package rs.dhb.manager.dialog

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.rs.dhb.R

/**
 * 商品备注编辑框：以当前备注为初始内容，点确定把编辑后的文字交给 listener 并关闭，取消直接关闭。
 */
class GoodsRemarkDialog(
    context: Context,
    private val listener: RemarkListener,
    private val remark: String?
) : CenterPopupView(context) {

    interface RemarkListener {
        fun onRemarkConfirmed(reMark: String)
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_goods_remark

    override fun onCreate() {
        super.onCreate()
        val remarkEt = findViewById<EditText>(R.id.goodsRemarkEt)
        remarkEt.setText(remark ?: "")
        // Places the cursor after the existing text, so typing appends to it.
        remarkEt.setSelection(remarkEt.text.length)
        findViewById<TextView>(R.id.goodsRemarkCancelTv).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.goodsRemarkConfirmTv).setOnClickListener {
            listener.onRemarkConfirmed(remarkEt.text.toString())
            dismiss()
        }
    }
}
