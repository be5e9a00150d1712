/*
 * Adds a TextView extension that puts a status badge before the text. A BadgeSpan covers the
 * status characters, followed by a space and the text. BadgeSpan measures and draws its text at
 * 80% of the paint size and restores the shared paint each time. It paints its background box
 * around the vertical center of the line.
 */
package com.rs.dhb.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import androidx.core.content.ContextCompat
import android.widget.TextView

/**
 * 文字前加一个状态角标：角标背景为 badgeRes，角标文字为 status、颜色为 badgeColor，
 * 例如 "[预售] 商品名"。status 为空时只显示文字
 */
fun TextView.setTagText(text: String?, status: String?, badgeRes: Int, badgeColor: Int) {
    if (status.isNullOrEmpty()) {
        this.text = text
        return
    }
    val background = ContextCompat.getDrawable(context, badgeRes)
    val builder = SpannableStringBuilder(status)
    builder.setSpan(
        BadgeSpan(background, badgeColor, resources.displayMetrics.density),
        0, status.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    builder.append(" ")
    // A null text leaves only the badge and the space.
    if (text != null) builder.append(text)
    this.text = builder
}

/** 以 drawable 为背景、文字缩小到 80% 的角标 */
private class BadgeSpan(
    private val background: Drawable?,
    private val textColor: Int,
    density: Float
) : ReplacementSpan() {
    /**
     * Padding is converted to px by density. At density 3, that is 12 px on each side and 3 px
     * above and below.
     */
    private val paddingH = (4 * density).toInt()
    private val paddingV = (1 * density).toInt()

    /**
     * fm is not changed, so the badge does not raise the line height.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val size = paint.textSize
        // The paint is shared with the rest of the line, so its size is scaled only while
        // measuring and then restored.
        paint.textSize = size * TEXT_SCALE
        val width = paint.measureText(text, start, end)
        paint.textSize = size
        // Example: text size 40 is measured at 32. A status 64 px wide then gives 64 + 24 = 88 at
        // density 3.
        return width.toInt() + paddingH * 2
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val size = paint.textSize
        val color = paint.color
        paint.textSize = size * TEXT_SCALE
        val width = paint.measureText(text, start, end).toInt() + paddingH * 2
        val fm = paint.fontMetricsInt
        val textHeight = fm.descent - fm.ascent
        val centerY = (top + bottom) / 2
        // The box is the scaled text height plus the vertical padding, centered between the top
        // and bottom of the line.
        val boxTop = centerY - textHeight / 2 - paddingV
        val boxBottom = centerY + textHeight / 2 + paddingV
        background?.setBounds(x.toInt(), boxTop, x.toInt() + width, boxBottom)
        background?.draw(canvas)
        paint.color = textColor
        // Places the middle of the text on centerY, since ascent is negative and descent is
        // positive.
        val baseline = centerY - (fm.descent + fm.ascent) / 2
        canvas.drawText(text ?: "", start, end, x + paddingH, baseline.toFloat(), paint)
        // Puts back the size and color, so the text after the badge draws normally.
        paint.textSize = size
        paint.color = color
    }

    private companion object {
        const val TEXT_SCALE = 0.8f
    }
}
