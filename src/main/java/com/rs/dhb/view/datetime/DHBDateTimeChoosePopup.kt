package com.rs.dhb.view.datetime

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.github.gzuliyujiang.wheelpicker.widget.DatimeWheelLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.rs.dhb.R
import com.zenvidex.dhbplugin.o.DateUtils2
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date

/**
 * 底部日期时间（到分钟）选择弹窗：初始为 datetime，可选范围 [minDate, maxDate]（为空时前后各十年），
 * 确定后以 "yyyy-MM-dd HH:mm" 回调并关闭
 */
@SuppressLint("ViewConstructor", "NewApi")
class DHBDateTimeChoosePopup(
    context: Context,
    private val datetime: String?,
    private val title: String,
    private val minDate: String? = null,
    private val maxDate: String? = null,
    private val onConfirm: (datetime: String) -> Unit
) : BottomPopupView(context) {

    private var selected: LocalDateTime = DateUtils2.parse(datetime) ?: LocalDateTime.now()

    override fun getImplLayoutId(): Int = R.layout.popup_date_time_choose

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            onConfirm(selected.format(DateTimeFormatter.ofPattern(DateUtils2.FORMAT_MINUTES)))
            dismiss()
        }
        val now = LocalDateTime.now()
        val start = DateUtils2.parse(minDate) ?: now.minusYears(10)
        val end = DateUtils2.parse(maxDate) ?: now.plusYears(10)
        findViewById<DatimeWheelLayout>(R.id.wheelLayout).apply {
            p(toEntity(start), toEntity(end), toEntity(selected))
            setOnDatimeSelectedListener { year, month, day, hour, minute, _ ->
                selected = LocalDateTime.of(year, month, 1, hour, minute)
                    .withDayOfMonth(minOf(day, LocalDateTime.of(year, month, 1, 0, 0).toLocalDate().lengthOfMonth()))
            }
        }
    }

    private fun toEntity(time: LocalDateTime): DatimeEntity {
        val date = Date.from(time.atZone(ZoneId.systemDefault()).toInstant())
        return DatimeEntity().apply {
            this.date = DateEntity.target(date)
            this.time = TimeEntity.target(date)
        }
    }

    fun showPopup(): BasePopupView = XPopup.Builder(context).asCustom(this).show()
}
