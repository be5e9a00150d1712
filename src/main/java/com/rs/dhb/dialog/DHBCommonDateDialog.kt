/*
 * Bottom sheet with a date picker. onCreate seeds the picker from the given date, and the confirm
 * button reports the picked date to the optional listener and then closes. The listener can be set
 * any time before confirm; without one, confirm only dismisses.
 */
package com.rs.dhb.dialog

import android.content.Context
import android.widget.DatePicker
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.rs.dhb.R
import java.util.Calendar

/**
 * 底部弹出的日期选择：初始为传入的日期（按分隔符拆成 年-月-日，无效时为今天），
 * 确定时以同一分隔符拼成 yyyy-MM-dd 交给 [OnConfirmClickListener]
 */
class DHBCommonDateDialog(context: Context, private val date: String?, private val dateSplit: String) :
    BottomPopupView(context) {

    interface OnConfirmClickListener {
        fun onConfirm(str: String)
    }

    private var listener: OnConfirmClickListener? = null

    fun setOnConfirmClickListener(listener: OnConfirmClickListener) {
        this.listener = listener
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_common_date

    override fun onCreate() {
        super.onCreate()
        val picker = findViewById<DatePicker>(R.id.datePicker)
        val calendar = Calendar.getInstance()
        // Non-numeric parts are dropped, so only exactly three numeric parts replace today. For
        // example, "a-1-2" split on "-" leaves two numbers and keeps today.
        val parts = date?.split(dateSplit)?.mapNotNull { it.trim().toIntOrNull() }
        if (parts != null && parts.size == 3) {
            // The month goes from 1-based text to Calendar's 0-based value. Out-of-range numbers
            // are not rejected here, and a default lenient Calendar rolls them over.
            calendar.set(parts[0], parts[1] - 1, parts[2])
        }
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // picker.month is 0-based, hence the +1. The fields are zero-padded to 4, 2 and 2
            // digits.
            val picked = String.format(
                "%04d%s%02d%s%02d", picker.year, dateSplit, picker.month + 1, dateSplit, picker.dayOfMonth
            )
            listener?.onConfirm(picked)
            dismiss()
        }
    }
}
