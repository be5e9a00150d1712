/*
 * An EditText that limits input length with an InputFilter and draws a "count/max" counter in its
 * bottom-right corner on top of the normal content. The count and the "/max" part use separate
 * paints so the XML can colour them independently. Changing maxLength replaces the filter and
 * redraws the view.
 */
package com.rs.dhb.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.rs.dhb.R
import rs.dhb.manager.Utils.DeviceUtils

class DHBLimitEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val countPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = dpToPx(context, 12f)
    }
    private val maxLengthPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = dpToPx(context, 12f)
    }
    private val textBounds = Rect()

    var maxLength: Int = 200
        set(value) {
            field = value
            // Replaces the whole filters array, so any other filter set earlier is dropped.
            filters = arrayOf(InputFilter.LengthFilter(value))
            invalidate()
        }

    init {
        isFocusableInTouchMode = true

        // Indices into R.styleable.DHBLimitEditText
        context.obtainStyledAttributes(attrs, R.styleable.DHBLimitEditText).apply {
            // Goes through the setter, which is possible because the paints and the backing field
            // are initialised before this init block runs.
            maxLength = getInteger(1, maxLength)
            countPaint.color = getColor(0, ContextCompat.getColor(context,R.color.color_999999))
            maxLengthPaint.color = getColor(2, ContextCompat.getColor(context,R.color.color_333333))
            recycle()
        }

        filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    /**
     * The value is converted as dp, even though the parameter is named sp.
     */
    private fun dpToPx(context: Context, sp: Float): Float =
        DeviceUtils.dpToPx(context, sp).toFloat()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val count = length()
        val countText = "/$maxLength"

        val countWidth = countPaint.measureText(count.toString())
        val maxLengthWidth = maxLengthPaint.measureText(countText)
        val totalWidth = countWidth + maxLengthWidth

        // Right-aligns the counter against the padding. For example, with a width of 300, a right
        // padding of 10 and text widths of 14 + 28, the counter starts at x = 248.
        val x = width - paddingRight - totalWidth
        // This is the text baseline, so descenders fall into the bottom padding.
        val y = height - paddingBottom.toFloat()

        canvas.drawText(count.toString(), x, y, countPaint)
        canvas.drawText(countText, x + countWidth, y, maxLengthPaint)
    }
}
