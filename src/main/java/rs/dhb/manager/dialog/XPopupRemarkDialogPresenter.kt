/*
 * Implements RemarkDialogPresenter by building a GoodsRemarkDialog through XPopup's builder,
 * giving it the current remark, and showing it.
 */
package rs.dhb.manager.dialog

import android.content.Context
import com.lxj.xpopup.XPopup

class XPopupRemarkDialogPresenter : RemarkDialogPresenter {
    override fun showRemarkDialog(context: Context, remark: String?, confirmRemark: (String) -> Unit) {
        XPopup.Builder(context)
            .I(true)
            .O(false)
            .r(
                GoodsRemarkDialog(
                    context,
                    object : GoodsRemarkDialog.RemarkListener {
                        // The confirmed text is passed straight to the caller's confirmRemark
                        // callback.
                        override fun onRemarkConfirmed(reMark: String) {
                            confirmRemark(reMark)
                        }
                    },
                    remark
                )
            )
            .S()
    }
}
