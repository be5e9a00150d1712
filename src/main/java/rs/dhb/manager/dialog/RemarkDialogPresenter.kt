/*
 * A single entry point for showing a remark dialog and receiving the confirmed text.
 */
package rs.dhb.manager.dialog

import android.content.Context

interface RemarkDialogPresenter {
    fun showRemarkDialog(context: Context, remark: String?, confirmRemark: (String) -> Unit)
}
