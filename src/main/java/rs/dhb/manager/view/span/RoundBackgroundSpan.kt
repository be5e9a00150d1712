/*
 * A ReplacementSpan that draws its text as a pill. getSize reports the text width plus both
 * horizontal paddings plus marginEnd, but draw fills a rounded rectangle only as wide as the text
 * plus the paddings. marginEnd therefore stays as blank space after the pill. Both methods work on
 * a copy of the line's paint set to the span's textSize.
 */
package rs.dhb.manager.view.span

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * 圆角背景标签：文字按 textSize 绘制在 bgColor 圆角矩形中（strokeColor 不透明时加描边），
 * 左右留 paddingHorizontal、上下留 paddingVertical，标签后空出 marginEnd
 */
class RoundBackgroundSpan(
    private val textColor: Int,
    private val strokeColor: Int = Color.TRANSPARENT,
    private val bgColor: Int,
    private val textSize: Float,
    private val paddingHorizontal: Float,
    private val paddingVertical: Float = 0f,
    private val radius: Float,
    private val marginEnd: Float = 0f
) : ReplacementSpan() {

    /**
     * Copying the Paint keeps the size, colour and style changes away from the paint the line
     * passes in.
     */
    private fun textPaint(paint: Paint): Paint = Paint(paint).apply {
        textSize = this@RoundBackgroundSpan.textSize
        isAntiAlias = true
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val textWidth = textPaint(paint).measureText(text?.subSequence(start, end)?.toString() ?: "")
        // fm is left unchanged, so the line height comes from the surrounding text.
        return (textWidth + paddingHorizontal * 2 + marginEnd).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val p = textPaint(paint)
        val content = text?.subSequence(start, end)?.toString() ?: ""
        val metrics = p.fontMetrics
        val textHeight = metrics.descent - metrics.ascent
        // The pill is centred on the middle of the line's top-to-bottom box, and textHeight runs
        // from ascent to descent.
        val centerY = (top + bottom) / 2f
        val rect = RectF(
            x,
            centerY - textHeight / 2 - paddingVertical,
            x + p.measureText(content) + paddingHorizontal * 2,
            centerY + textHeight / 2 + paddingVertical
        )

        p.style = Paint.Style.FILL
        p.color = bgColor
        canvas.drawRoundRect(rect, radius, radius, p)
        if (strokeColor != Color.TRANSPARENT) {
            p.style = Paint.Style.STROKE
            // The stroke is drawn after the fill, so the 1 px border sits on top of it.
            p.strokeWidth = 1f
            p.color = strokeColor
            canvas.drawRoundRect(rect, radius, radius, p)
        }

        p.style = Paint.Style.FILL
        p.color = textColor
        // Places the text's vertical centre at centerY. For example, ascent -20, descent 6 and
        // centerY 50 give a baseline of 57, with the text running from 37 to 63.
        val baseline = centerY - (metrics.ascent + metrics.descent) / 2
        canvas.drawText(content, x + paddingHorizontal, baseline, p)
    }
}
