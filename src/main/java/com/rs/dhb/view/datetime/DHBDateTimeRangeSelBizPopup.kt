/*
 * A bottom-sheet popup for choosing an optional business type and a time range, which then hands
 * the choice to onConfirm. The range comes either from a preset in a grid or from custom start and
 * end fields. The constructor seeds the selection sets of two grid adapters from initData, and
 * onCreate wires the views, fills both grids and shows the initial times. Picking a preset
 * unhighlights the custom fields and overwrites both times. Tapping a custom field clears the
 * preset and opens a DHBDateTimeChoosePopup bounded by the other field. The chosen times live only
 * as minute-precision text in the two ShapeTextViews and are reformatted to seconds whenever they
 * are read.
 */
package com.rs.dhb.view.datetime

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hjq.shape.view.ShapeTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.o.DateUtils2
import com.zenvidex.dhbplugin.view.DHBGridLayoutManager
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import rs.dhb.manager.view.itemdecoration.GridSpacingItemDecoration

/**
 * onConfirm gets null for the business type or range type when nothing is selected in that grid;
 * the two time strings become "" when the view text cannot be parsed.
 */
class DHBDateTimeRangeSelBizPopup(
    context: Context,
    private val bizTypes: List<DHBOptionModel> = arrayListOf(),
    private val initData: InitData,
    private val title: String = DhbApplication.instance.getString(R.string.select_datetime),
    private val onConfirm: (bizType: DHBOptionModel?, rangType: RangeType?, startTime: String, endTime: String) -> Unit,
) : BottomPopupView(context) {
    /**
     * Holds every enum constant in declaration order, so the range grid always lists all six
     * presets.
     */
    private val rangeTypes: List<RangeType> = RangeType.values().toList()

    /**
     * Checked in onConfirmClick with a strict greater-than, so a gap of 366 days is accepted and
     * 367 shows the toast.
     */
    val MAX_RANGE = 366L

    /**
     * minDate is passed to the start picker as its lower bound and maxDate to the end picker as
     * its upper bound; createInitData leaves both null.
     */
    data class InitData(
        val bizTypeSel: DHBOptionModel? = null,
        val rangeTypeSel: RangeType?,
        val startTime: String,
        val endTim: String,
        var minDate: String? = null,
        var maxDate: String? = null,
    )

    /**
     * Assigned in onCreate, so the time getters and setters and the click handlers must not run
     * before it.
     */
    private lateinit var binding: Binding
    private val mTypeAdapter = TypeAdapter()
    private val mRangeAdapter = RangeAdapter()

    /**
     * The type selection falls back to the first entry of bizTypes when initData has none; if both
     * are missing, the labeled return leaves the set empty. A preset is preselected only when
     * initData.rangeTypeSel is non-null.
     */
    init {
        mTypeAdapter.selectItems.clear()
        run bizTypeSel@{
            mTypeAdapter.selectItems.add(initData.bizTypeSel ?: (bizTypes.firstOrNull()) ?: return@bizTypeSel)
        }
        run rangeTypeSel@{
            mRangeAdapter.selectItems.clear()
            mRangeAdapter.selectItems.add(initData.rangeTypeSel ?: return@rangeTypeSel)
        }
    }

    /**
     * Called when a custom field is tapped, so that no preset stays highlighted once the times are
     * edited by hand; notifyDataSetChanged rebinds the cells with the now-empty set.
     */
    private fun clearRangeTypeSel() {
        mRangeAdapter.selectItems.clear()
        mRangeAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NewApi")
    private fun getEndTime(): String {
        // Parses the minute-precision text shown in the view and forces the seconds to 59, so a
        // view reading 18:30 yields 18:30:59; gives "" when parsing fails.
        return DateUtils2.parse(binding.endView.text.toString())?.withSecond(59)
            ?.let { it.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) } ?: ""
    }

    private fun getStartTime(): String {
        // Unlike getEndTime, this does not force the seconds; it reformats the view text through
        // DateUtils2.formatString, and a null result becomes "".
        return DateUtils2.formatString(binding.startView.text.toString(), "yyyy-MM-dd HH:mm:ss") ?: ""

    }

    /**
     * The start picker is bounded below by initData.minDate and above by the current end time, and
     * its result is written back to the start view.
     */
    private fun onStartTimeClick(startView: ShapeTextView, view: View) {
        clearRangeTypeSel()
        setChecked(startView, true)
        DHBDateTimeChoosePopup(
            startView.context,
            getStartTime(),
            startView.context.getString(R.string.start_datetime),
            initData.minDate,
            getEndTime()
        ) {
            setStartTime(it)
        }.showPopup()
    }

    /**
     * Mirrors onStartTimeClick: the current start time is the lower bound and initData.maxDate the
     * upper bound.
     */
    private fun onEndTimeClick(endView: ShapeTextView, view: View) {
        clearRangeTypeSel()
        setChecked(endView, true)
        DHBDateTimeChoosePopup(
            endView.context,
            getEndTime(),
            endView.context.getString(R.string.end_datetime),
            getStartTime(),
            initData.maxDate,
        ) {
            setEndTime(it)
        }.showPopup()
    }

    private fun onCancelClick(it: View) {
        p()
    }

    private fun onConfirmClick(it: View) {
        // When daysBetween returns null the gap counts as 0, so the range check passes and
        // onConfirm still runs.
        val daysGap=DateUtils2.daysBetween(getStartTime(), getEndTime())?:0L
        if (daysGap>MAX_RANGE){
            ToastUtil.show(context.getString(R.string.err_dateime_rang_over_max,MAX_RANGE))
            return
        }
        // Each adapter keeps at most one selection, so firstOrNull hands over that item, or null
        // when the set is empty.
        onConfirm.invoke(
            mTypeAdapter.selectItems.firstOrNull(),
            mRangeAdapter.selectItems.firstOrNull(),
            getStartTime(),
            getEndTime()
        )
        p()
    }

    private fun onTypeItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // Only the type selection changes; the times are left alone.
        mTypeAdapter.selectItem(position);
    }

    private fun onRangeItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // Selecting a preset switches the custom fields to the plain style and replaces both times
        // with the preset's pair. The setters cut the text to minutes, so a THIS_DAY end of
        // 23:59:59 shows as 23:59 and becomes 23:59:59 again through getEndTime on confirm.
        resetCusRangeChecked(false);
        mRangeAdapter.selectItem(position)
        val type = mRangeAdapter.data[position]
        val pair = type.getTimePair()
        setStartTime(pair.first);
        setEndTime(pair.second);
    }

    private fun resetCusRangeChecked(checked: Boolean) {
        setChecked(binding.startView, checked)
        setChecked(binding.endView, checked)
    }

    /**
     * Uses the same colors and stroke as CommonAdapter.convert, so a highlighted custom field
     * looks like a selected grid cell.
     */
    private fun setChecked(textView: ShapeTextView, checked: Boolean) {
        if (checked) {
            textView.setTextColor(resources.getColor(R.color.color_FF3487ED))
            textView.shapeDrawableBuilder
                .m0(resources.getColor(R.color.color_e8f3ff))
                .A0(resources.getColor(R.color.color_3487ED))
                .L0(resources.getDimensionPixelSize(R.dimen.dimen_2_dip))
                .R()
        } else {
            textView.setTextColor(resources.getColor(R.color.color_333333))
            textView.shapeDrawableBuilder
                .m0(resources.getColor(R.color.gray3))
                .A0(0)
                .L0(0)
                .R()
        }
    }

    private fun setEndTime(datetime: String?) {
        // Both setters store only "yyyy-MM-dd HH:mm", so any seconds in the input are dropped from
        // the view.
        binding.endView.text = DateUtils2.formatString(datetime, "yyyy-MM-dd HH:mm")
    }

    private fun setStartTime(datetime: String?) {
        binding.startView.text = DateUtils2.formatString(datetime, "yyyy-MM-dd HH:mm")
    }

    override fun onCreate() {
        super.onCreate()
        // Binding looks its views up with findViewById, so it is built here after super.onCreate
        // rather than in init.
        binding = Binding()
        binding.let { binding ->
            binding.cancelView.setOnClickListener { onCancelClick(it) }
            binding.confirmView.setOnClickListener { onConfirmClick(it) }
        }
        // With no business types, the type block and the label next to it are hidden, and
        // onConfirm receives null as the business type.
        if (bizTypes.isEmpty()) {
            binding.typeLayout.visibility = View.GONE
            binding.rangeTypeLabel.visibility = View.GONE
        } else {
            binding.typeRecycler.apply {
                // One column for a single type and two columns otherwise.
                this.layoutManager = DHBGridLayoutManager(context, if (bizTypes.size > 1) 2 else 1)
                adapter = mTypeAdapter
                mTypeAdapter.setNewData(bizTypes)
                mTypeAdapter.setOnItemClickListener { adapter, view, position -> onTypeItemClick(adapter, view, position) }
            }
        }
        binding.rangeRecycler.apply {
            this.layoutManager = DHBGridLayoutManager(context)
            adapter = mRangeAdapter
            mRangeAdapter.setNewData(rangeTypes)
            mRangeAdapter.setOnItemClickListener { adapter, view, position -> onRangeItemClick(adapter, view, position) }
        }
        //初始化起始时间控件
        binding.startView.apply { setStartTime(initData.startTime);setOnClickListener { onStartTimeClick(this, it) } }
        binding.endView.apply { setEndTime(initData.endTim);setOnClickListener { onEndTimeClick(this, it) } }
        // The custom fields start highlighted only when init added no preset, which happens when
        // initData.rangeTypeSel is null.
        if (mRangeAdapter.selectItems.isEmpty()) {
            resetCusRangeChecked(true)
        }
    }

    override fun getImplLayoutId() = R.layout.layout_date_time_range_biz_sel

    fun showPopup(): BasePopupView {
        return XPopup.Builder(context)
            .asCustom(this).show()
    }

    /**
     * Looks up all views once; the popup reads them through the binding field set in onCreate.
     */
    private inner class Binding {
        val cancelView: TextView = findViewById(R.id.tvCancel)
        val titleView: TextView = findViewById(R.id.tvTitle)
        val confirmView: TextView = findViewById(R.id.tvConfirm)
        val typeLayout: View = findViewById(R.id.llType)
        val typeRecycler: RecyclerView = findViewById(R.id.recyclerType)
        val rangeTypeLabel: View = findViewById(R.id.tvRangeType)
        val rangeRecycler: RecyclerView = findViewById(R.id.recyclerRangeType)
        val startView: ShapeTextView = findViewById(R.id.tvStart)
        val endView: ShapeTextView = findViewById(R.id.tvEnd)
    }

    /**
     * 时间快捷范围：最近30天、今日、昨日、本月、本季、本年
     */
    enum class RangeType(val text: String) {
        //最近30天
        LAST_30_DAYS("最近30天"),

        //今日
        THIS_DAY("今日"),

        //昨日
        LAST_DAY("昨日"),

        //本月
        THIS_MONTH("本月"),

        //本季
        THIS_QUARTER("本季"),

        //本年
        THIS_YEAR("本年");

        /**
         * The default argument builds a new map from the current clock on each call. findRangeType
         * passes a single map instead, so every preset is compared against the same moment. The !!
         * holds because buildTimePairMap fills all six constants.
         */
        fun getTimePair(timePairMap: Map<RangeType, Pair<String, String>> = buildTimePairMap()): Pair<String, String> {
            return timePairMap.get(this)!!
        }

        companion object {
            /**
             * Returns null when either time is null or empty; otherwise it sets no business type
             * and infers the preset from the exact times.
             */
            fun createInitData(startTime: String?, endTime: String?): InitData? {
                if (startTime.isNullOrEmpty() || endTime.isNullOrEmpty()) {
                    return null
                }
                val rtype = findRangeType(startTime, endTime)
                return InitData(null, rtype, startTime, endTime)
            }

            @SuppressLint("NewApi")
            fun findRangeType(startTime: String?, endTime: String?): RangeType? {
                if (startTime == null || endTime == null) {
                    return null
                }
                val start = DateUtils2.parse(startTime)
                val end = DateUtils2.parse(endTime)
                val timePairMap = buildTimePairMap()
                for (type in RangeType.values()) {
                    val pair = type.getTimePair(timePairMap)
                    val startPair = pair.first
                    val endPair = pair.second
                    val startPairTime = DateUtils2.parse(startPair)
                    val endPairTime = DateUtils2.parse(endPair)
                    if (start!!.isEqual(startPairTime)) {
                        if (end!!.isEqual(endPairTime)) {
                            return type
                        }
                    }
                }
                return null
            }

            @SuppressLint("NewApi")
            fun buildTimePairMap(): Map<RangeType, Pair<String, String>> {
                val res = mutableMapOf<RangeType, Pair<String, String>>()
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                // 获取当前日期和时间
                val now = LocalDateTime.now(ZoneId.systemDefault())

                // 今日：从今日的0点到今日的23：59：59
                val todayStart = now.toLocalDate().atStartOfDay()
                // Sub-second parts of now are kept here, but the seconds-only formatter drops them
                // from the output.
                val todayEnd = now.withHour(23).withMinute(59).withSecond(59)

                // 昨日
                val yesterdayStart = todayStart.minusDays(1)
                val yesterdayEnd = yesterdayStart.withHour(23).withMinute(59).withSecond(59)

                // 最近30天
                val last30DaysStart = now.minusDays(30).toLocalDate().atStartOfDay()
                val last30DaysEnd = todayEnd

                // 今月
                val currentMonthStart = now.with(TemporalAdjusters.firstDayOfMonth()).toLocalDate().atStartOfDay()
                // TemporalAdjusters.lastDayOfMonth resolves 28, 29, 30 or 31 days as the month
                // needs.
                val currentMonthEnd = now.with(TemporalAdjusters.lastDayOfMonth()).withHour(23).withMinute(59).withSecond(59)

                // 本季：从本季起始日到本季结束日
                val currentMonth = now.month.value
                // Maps the current month to the first month of its quarter; for example, month 5
                // gives month 4, first day, midnight.
                val currentQuarterStart = when (currentMonth) {
                    in 1..3 -> now.withMonth(1).with(TemporalAdjusters.firstDayOfMonth()) // 1月
                    in 4..6 -> now.withMonth(4).with(TemporalAdjusters.firstDayOfMonth()) // 4月
                    in 7..9 -> now.withMonth(7).with(TemporalAdjusters.firstDayOfMonth()) // 7月
                    else -> now.withMonth(10).with(TemporalAdjusters.firstDayOfMonth()) // 10月
                }.toLocalDate().atStartOfDay()
                // The next quarter start minus one nanosecond: for a quarter starting in month 4,
                // this is the last instant of month 6, which formats as 23:59:59.
                val currentQuarterEnd = currentQuarterStart.plusMonths(3).minusNanos(1) // 末日
                // 本年
                val currentYearStart = now.with(TemporalAdjusters.firstDayOfYear()).toLocalDate().atStartOfDay()
                val currentYearEnd = now.with(TemporalAdjusters.lastDayOfYear()).withHour(23).withMinute(59).withSecond(59)

                res[LAST_30_DAYS] = last30DaysStart.format(formatter) to last30DaysEnd.format(formatter)
                res[THIS_DAY] = todayStart.format(formatter) to todayEnd.format(formatter)
                res[LAST_DAY] = yesterdayStart.format(formatter) to yesterdayEnd.format(formatter)
                res[THIS_MONTH] = currentMonthStart.format(formatter) to currentMonthEnd.format(formatter)
                res[THIS_QUARTER] = currentQuarterStart.format(formatter) to currentQuarterEnd.format(formatter)
                res[THIS_YEAR] = currentYearStart.format(formatter) to currentYearEnd.format(formatter)
                return res
            }
        }
    }

    /**
     * Shows the option's text in the shared single-choice grid cell.
     */
    class TypeAdapter : CommonAdapter<DHBOptionModel>() {
        override fun getItemText(item: DHBOptionModel): CharSequence? {
            return item.text
        }
    }

    /**
     * Shows the preset's fixed label.
     */
    class RangeAdapter : CommonAdapter<RangeType>() {
        override fun getItemText(item: RangeType): CharSequence? {
            return item.text
        }
    }

    /**
     * A single-choice grid adapter. selectItems is a LinkedHashSet, so firstOrNull follows
     * insertion order, and selectItem keeps the set at one element.
     */
    abstract class CommonAdapter<T> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_grid_single_check) {
        abstract fun getItemText(item: T): CharSequence?

        var selectItems: LinkedHashSet<T> = linkedSetOf()

        /**
         * Selected items get the blue text, fill and stroke; all others get plain text with no
         * stroke. Membership uses the items' equals.
         */
        override fun convert(holder: BaseViewHolder?, item: T?) {
            if (holder == null || item == null) return
            val tvProvider = holder.getView<ShapeTextView>(R.id.tvItem)
            tvProvider.text = getItemText(item!!)
            if (selectItems.contains(item)) {
                tvProvider.setTextColor(tvProvider.resources.getColor(R.color.color_FF3487ED))
                tvProvider.shapeDrawableBuilder
                    .m0(tvProvider.resources.getColor(R.color.color_e8f3ff))
                    .A0(tvProvider.resources.getColor(R.color.color_3487ED))
                    .L0(tvProvider.resources.getDimensionPixelSize(R.dimen.dimen_2_dip))
                    .R()
            } else {
                tvProvider.setTextColor(tvProvider.resources.getColor(R.color.color_333333))
                tvProvider.shapeDrawableBuilder
                    .m0(tvProvider.resources.getColor(R.color.gray3))
                    .A0(0)
                    .L0(0)
                    .R()
            }
        }

        /**
         * Replaces the whole selection, so position must index into data; notifyDataSetChanged
         * then restyles every cell.
         */
        fun selectItem(position: Int) {
            selectItems.clear()
            selectItems.add(data[position])
            notifyDataSetChanged()
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            val resources = recyclerView.context.resources
            // The spacing span count follows the DHBGridLayoutManager set in onCreate, and falls
            // back to 2 for any other layout manager.
            val itemDec = GridSpacingItemDecoration(
                (recyclerView.layoutManager as? DHBGridLayoutManager)?.spanCount ?: 2,
                resources.getDimensionPixelSize(R.dimen.dimen_10_dip),
                resources.getDimensionPixelSize(R.dimen.dimen_10_dip),
                false
            )
            // Each attach adds one more decoration to the RecyclerView.
            recyclerView.addItemDecoration(itemDec)
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER;
        }
    }

    companion object {
        /**
         * Resolves a color through the application's resources rather than the popup's context.
         */
        fun getColor2(colorId: Int): Int {
            return DhbApplication.instance.resources.getColor(colorId)
        }
    }
}
