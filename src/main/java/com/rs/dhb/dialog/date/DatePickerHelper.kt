/*
 * Shows a date-picker popup through XPopup, starting from the given date and separator, and passes
 * the confirmed date string to the caller's lambda through a small listener adapter.
 */
package com.rs.dhb.dialog.date

import android.content.Context
import com.lxj.xpopup.XPopup
import com.rs.dhb.dialog.DHBCommonDateDialog

object DatePickerHelper {
    private class ConfirmListener(private val callBack: (String) -> Unit) : DHBCommonDateDialog.OnConfirmClickListener {
        override fun onConfirm(str: String) {
            callBack(str)
        }
    }

    fun show(context: Context, callBack: (String) -> Unit, date: String?, defaultDateSplite: String = "-") {
        val dialog = DHBCommonDateDialog(context, date, defaultDateSplite)
        dialog.setOnConfirmClickListener(ConfirmListener(callBack))
        XPopup.Builder(context).asCustom(dialog).show()
    }
}
