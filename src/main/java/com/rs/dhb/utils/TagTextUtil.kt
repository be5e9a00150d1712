/*
 * Puts a tag before a TextView's text. TagSpan fills the whole line height with the background and
 * draws the tag at the normal size and baseline in tagColor.
 */
package com.rs.dhb.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ReplacementSpan
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * 在文字前加一个带背景的小标签，例如客户名称前的客户类型
 */
object TagTextUtil {

    /**
     * tag 为空时只显示 text；否则显示 "tag text"，tag 画在 tagBgRes 背景上、用 tagColor 着色
     */
    fun setTagText(textView: TextView, text: String?, tag: String?, tagBgRes: Int, tagColor: Int) {
        if (TextUtils.isEmpty(tag)) {
            textView.text = text
            return
        }
        val background = ContextCompat.getDrawable(textView.context, tagBgRes)
        val builder = SpannableStringBuilder(tag)
        // tag!! cannot fail here, because TextUtils.isEmpty returned false for it.
        builder.setSpan(TagSpan(background, tagColor), 0, tag!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A null text leaves only the tag and a space.
        builder.append(" ").append(text ?: "")
        textView.text = builder
    }

    private class TagSpan(private val background: Drawable?, private val textColor: Int) : ReplacementSpan() {
        /**
         * The padding is a fixed 8 px on each side and is not scaled by density.
         */
        private val padding = 8f

        /**
         * fm is not changed, so the tag does not alter line height.
         */
        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
            (paint.measureText(text, start, end) + padding * 2).toInt()

        override fun draw(
            canvas: Canvas, text: CharSequence, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            val width = paint.measureText(text, start, end) + padding * 2
            // The background spans the line from top to bottom, so its height follows the line
            // spacing.
            background?.setBounds(x.toInt(), top, (x + width).toInt(), bottom)
            background?.draw(canvas)
            val oldColor = paint.color
            paint.color = textColor
            canvas.drawText(text, start, end, x + padding, y.toFloat(), paint)
            // Restores the shared paint color for the text that follows the tag.
            paint.color = oldColor
        }
    }
}
