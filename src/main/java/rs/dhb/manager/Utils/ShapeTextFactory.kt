/*
 * Builds styled text for the manager screens. createSpannableString delegates to SpanBuilder.
 * createShapeTextView makes a single-line, centred ShapeTextView whose colours come from
 * buildButtonColors. That view has padding, a start margin and a text size taken from dimension
 * resources, and it is laid out to sit inside a LinearLayout.
 */
package rs.dhb.manager.Utils

import android.content.Context
import android.text.SpannableString
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import com.hjq.shape.view.ShapeTextView
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import kotlin.Triple
import kotlin.math.roundToInt
import rs.dhb.manager.Utils.span.SpanBuilder

object ShapeTextFactory {

    /**
     * Returns (fill, stroke, text) in that order, and createShapeTextView destructures them in the
     * same order. A primary button has a blue fill, a transparent stroke and white text. A
     * secondary button has a white fill, a light grey stroke and blue text.
     */
    private fun buildButtonColors(isPrimary: Boolean): Triple<Int, Int, Int> {
        val application = DhbApplication.instance

        var fillColor = application.resources.getColor(R.color.color_3487ED)
        var strokeColor = application.resources.getColor(R.color.transparent)
        var textColor = application.resources.getColor(R.color.white)

        if (!isPrimary) {
            // Secondary button uses inverted colors
            fillColor = application.resources.getColor(R.color.white)
            strokeColor = application.resources.getColor(R.color.color_FFEBEBEB)
            textColor = application.resources.getColor(R.color.color_3487ED)
        }

        return Triple(fillColor, strokeColor, textColor)
    }

    // 创建 SpannableString
    fun createSpannableString(content: String?, size: Int, color: Int = R.color.color_333333): SpannableString {
        // The color default is a color resource id, not a resolved color int.
        return SpanBuilder.create(content, size, color)
    }

    // 创建 ShapeTextView
    fun createShapeTextView(
        mContext : Context,
        operation: String,
        isPrimary: Boolean = false,
        radius: Int = R.dimen.dimen_12_dip
    ): ShapeTextView {

        val resources = mContext.resources

        val (backgroundColor, borderColor, textColor) = buildButtonColors(isPrimary)
        // getDimension returns pixels as a float, so the padding values are rounded. For example,
        // 10 dip at a density of 2.75 is 27.5 px, which rounds to 28.
        val padding = resources.getDimension(R.dimen.dimen_10_dip).roundToInt()
        val paddingH = resources.getDimension(R.dimen.dimen_16_dip).roundToInt()
        val marginLeft = resources.getDimensionPixelSize(R.dimen.dimen_30_dip)

        val shapeTextView = ShapeTextView(mContext).apply {
            isSingleLine = true
            text = operation
            gravity = Gravity.CENTER
            setPadding(paddingH, padding, paddingH, padding)

            // These are LinearLayout parameters, so the start margin only takes effect when the
            // view is added to a LinearLayout.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { marginStart = marginLeft }

            // The size is given in raw pixels from the same 30-dip dimension that sets the margin,
            // so it does not follow the user's font scaling.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.dimen_30_dip)
            )
            shapeDrawableBuilder.apply {
                m0(backgroundColor)
                A0(borderColor)
                // This width is truncated with toInt, unlike the rounded padding. For example, 1
                // dip at a density of 2.75 becomes 2 px.
                L0(resources.getDimension(R.dimen.dimen_1_dip).toInt())
                b0(resources.getDimension(radius))
            }.R()
        }.also { view ->
            view.textColorBuilder.apply {
                r(textColor)
            }.n()
        }

        return shapeTextView
    }

}
