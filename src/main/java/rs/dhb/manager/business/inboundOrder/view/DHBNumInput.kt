/*
 * Three text views built in code share one value. The buttons go through changeValue, which
 * redraws and then emits, while assigning value from code only redraws. This lets a binding set
 * the number without it being echoed back to subscribers.
 */
package rs.dhb.manager.business.inboundOrder.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rs.dhb.R
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import rs.dhb.manager.Utils.DecimalFormatUtils

/**
 * 数量输入：减号、数量、加号。加减按 1 调整（不小于 0）并通过 onValueChange 发出新值；
 * 点击数量文字交给 setOnNumClickListener 设置的监听（弹出数量输入框）
 */
class DHBNumInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * A PublishSubject replays nothing, so subscribers see only presses made after they subscribe.
     */
    private val valueSubject = PublishSubject.create<Double>()

    /** 用户通过加减按钮改变的数量 */
    val onValueChange: Observable<Double> = valueSubject

    private val tvMinus = createTextView("-")
    private val tvValue = createTextView("0")
    private val tvPlus = createTextView("+")

    private var onNumClickListener: (() -> Unit)? = null

    /** 设置数量只刷新显示，不发出 onValueChange */
    var value: Double = 0.0
        set(v) {
            field = v
            tvValue.text = NumberFormatUtils.format(v, DecimalFormatUtils.getQuantitativeAccuracy(), true)
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.dimen_8_dip)
        // The number cell is at least four times the 24dip size, so short values keep the same
        // width.
        tvValue.minWidth = resources.getDimensionPixelSize(R.dimen.dimen_24_dip) * 4
        tvValue.setPadding(padding, 0, padding, 0)
        addView(tvMinus)
        addView(tvValue)
        addView(tvPlus)
        // The property initializer bypasses the setter, so this assignment is what formats the
        // initial text.
        value = 0.0

        // Example: at 0.5, minus gives 0 rather than -0.5. At 0 it stays 0 but still emits.
        tvMinus.setOnClickListener { changeValue(maxOf(0.0, value - 1)) }
        tvPlus.setOnClickListener { changeValue(value + 1) }
        tvValue.setOnClickListener { onNumClickListener?.invoke() }
    }

    fun setOnNumClickListener(listener: (() -> Unit)?) {
        onNumClickListener = listener
    }

    /**
     * It redraws first and then emits, so subscribers that read value see the new number.
     */
    private fun changeValue(newValue: Double) {
        value = newValue
        valueSubject.onNext(newValue)
    }

    private fun createTextView(text: String): TextView = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dimen_28_dip))
        val padding = resources.getDimensionPixelSize(R.dimen.dimen_8_dip)
        setPadding(padding, padding, padding, padding)
    }
}
