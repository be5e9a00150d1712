/*
 * A bottom popup that lets the user pick a start and an end date-time at minute precision on one
 * shared wheel, switching which end is being edited by tapping the two labels. Both ends are kept
 * as strings in TimeUtil.minuteFormat. The wheel's selection listener writes into whichever end
 * isCheckStartTime points at. Optional bounds in lStartDateRange and lEndDateRange are parsed in
 * onCreate before the wheel is set up. Confirm hands both strings to onConfirm, and the end is
 * null if it was never picked.
 */
package com.rs.dhb.view

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.github.gzuliyujiang.wheelpicker.widget.DatimeWheelLayout
import com.hjq.shape.view.ShapeTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.utils.CommonUtil
import com.zenvidex.dhbplugin.TimeUtil
import java.util.GregorianCalendar

/**
 * Bottom popup for choosing a start and an end date-time.
 * */
@SuppressLint("ViewConstructor")
class DateTimeRangeChooseDialog(context: Context,
                                private var defaultStartDate: String = TimeUtil.formatNow(TimeUtil.minuteFormat),
                                private var defaultEndDate: String?=null,
                                private val title: String = DhbApplication.instance.getString(
                    R.string.xiadanshijian_cxw),
                                val lStartDateRange: String?=null,
                                val lEndDateRange: String?=null,
                                private val onConfirm: (String, String?) -> Unit) : BottomPopupView(context) {

    /**
     * Bounds parsed from lStartDateRange and lEndDateRange; each is null when its string was null
     * or empty, and onCreate then substitutes a default.
     */
    private var startDateRange: DatimeEntity? = null
    private var endDateRange: DatimeEntity? = null

    /**
     * True while the start label is being edited. The label click handlers set it, and the wheel
     * listener reads it to decide which string to overwrite.
     */
    var isCheckStartTime = true
    override fun getImplLayoutId(): Int {
        return R.layout.layout_date_time_range_choose
    }

    /**
     * Rebuilt on every access from defaultEndDate, so it always reflects the latest selection.
     * With no end picked yet it yields the current moment, while defaultEndDate itself stays null.
     */
    private val defaultEndDateEntity : DatimeEntity
    get() {
        var defaultEnd: DatimeEntity
        if (defaultEndDate == null) {
            defaultEnd = DatimeEntity.now()
        }else {
            val date = TimeUtil.minuteFormat.parse(defaultEndDate)
            defaultEnd = DatimeEntity()
            defaultEnd.date = DateEntity.target(date)
            defaultEnd.time = TimeEntity.target(date)
        }
        return defaultEnd
    }
    private val defaultStartDateEntity : DatimeEntity
    get() {
        // Parsed from defaultStartDate, which defaults to the current time in minuteFormat, so a
        // start value exists even when the caller gives none.
        val date = TimeUtil.minuteFormat.parse(defaultStartDate)
        val defaultStart = DatimeEntity()
        defaultStart.date = DateEntity.target(date)
        defaultStart.time = TimeEntity.target(date)
        return defaultStart
    }

    private fun setDateRange(startDate: String?, endDate: String?){
        // Empty strings are treated like null, so "" yields no bound instead of being parsed.
        val date = if (startDate.isNullOrEmpty()) null else TimeUtil.minuteFormat.parse(startDate)
        val date1 = if (endDate.isNullOrEmpty()) null else TimeUtil.minuteFormat.parse(endDate)
        startDateRange = if (date == null) null else {
            DatimeEntity().apply {
                setDate(DateEntity.target(date))
                setTime(TimeEntity.target(date))
            }
        }
        endDateRange = if (date1 == null) null else {
            DatimeEntity().apply {
                setDate(DateEntity.target(date1))
                setTime(TimeEntity.target(date1))
            }
        }
    }

    /**
     * Exactly one of the two labels is highlighted, chosen by isCheckStartTime.
     */
    private fun refreshCheckStates(){
        updateCheckState(isCheckStartTime,findViewById<ShapeTextView>(R.id.tvStartTime))
        updateCheckState(!isCheckStartTime,findViewById<ShapeTextView>(R.id.tvEndTime))
    }
    /**
     * A checked label gets color_FF3487ED text and an unchecked one gets color_black_333333; the
     * background builder receives the matching colour resources.
     */
    private fun updateCheckState(checked:Boolean,shapeTextView: ShapeTextView) {
        if (checked){
            shapeTextView.setTextColor(resources.getColor(R.color.color_FF3487ED))
            shapeTextView.shapeDrawableBuilder.m0(resources.getColor(R.color.color_e8f3ff))
                    .A0(resources.getColor(R.color.color_FF3487ED))
                    .L0(CommonUtil.getDimens(R.dimen.dimen_2_dip))
                    .R()
        }else{
            shapeTextView.setTextColor(resources.getColor(R.color.color_black_333333))
            shapeTextView.shapeDrawableBuilder.m0(resources.getColor(R.color.color_f5f5f5))
                    .L0(0)
                    .R()
        }
    }
    override fun onCreate() {
        super.onCreate()
        // The bounds must be parsed before the wheel is configured on the next line.
        setDateRange(lStartDateRange, lEndDateRange)
        // Missing bounds fall back to DatimeEntity.yearOnFuture(-50) and yearOnFuture(10). The
        // wheel opens on the start value because isCheckStartTime starts out true.
        findViewById<DatimeWheelLayout>(R.id.dateView).p(startDateRange?: DatimeEntity.yearOnFuture(-50),
                endDateRange?: DatimeEntity.yearOnFuture(10), defaultStartDateEntity)
        refreshCheckStates()
        findViewById<ShapeTextView>(R.id.tvStartTime).text = defaultStartDate
        // defaultEndDate may be null, so the end label stays blank until the user picks an end.
        findViewById<ShapeTextView>(R.id.tvEndTime).text = defaultEndDate
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { p() }
        // Sends the strings exactly as stored, with nothing comparing start against end. The end
        // is null if the user never selected one.
        findViewById<TextView>(R.id.confirmTv).setOnClickListener { onConfirm.invoke(defaultStartDate,defaultEndDate);p() }
        findViewById<ShapeTextView>(R.id.tvStartTime).setOnClickListener {
            isCheckStartTime = true
            // Switching labels moves the wheel to that label's stored value, so the wheel shows
            // the value of the end being edited.
            findViewById<DatimeWheelLayout>(R.id.dateView).setDefaultValue(defaultStartDateEntity)
            refreshCheckStates()
        }
        findViewById<ShapeTextView>(R.id.tvEndTime).setOnClickListener {
            isCheckStartTime = false
            findViewById<DatimeWheelLayout>(R.id.dateView).setDefaultValue(defaultEndDateEntity)
            refreshCheckStates()
        }
        findViewById<DatimeWheelLayout>(R.id.dateView).setOnDatimeSelectedListener { year, month, day, hour, minute, second ->
            val calendar = GregorianCalendar(year, month - 1, day, hour, minute)
            val date = calendar.time
            val timeFormat = TimeUtil.formatDate(date, TimeUtil.minuteFormat)
            // Updating both the backing string and the visible label keeps what confirm sends
            // equal to what is shown.
            if (isCheckStartTime) {
                defaultStartDate = timeFormat
                findViewById<ShapeTextView>(R.id.tvStartTime).text = timeFormat
            } else {
                defaultEndDate = timeFormat
                findViewById<ShapeTextView>(R.id.tvEndTime).text = timeFormat
            }
        }
    }

    fun showPopup(): BasePopupView {
        return XPopup.Builder(context)
                .r(this).S()
    }

    interface OnConfirmClickListener {
        fun onConfirm(startDate: String,endDate: String?)
    }


}
