/*
 * Draws an image span centered on the vertical middle of the text instead of on the baseline.
 * getSize widens the line metrics so the icon fits, and draw moves the canvas to that center.
 */
package com.rs.dhb.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的图标（drawable 需已设置 bounds）
 */
public class RuleIconSpan extends ImageSpan {

    public RuleIconSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        int height = drawable.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int textHeight = pfm.descent - pfm.ascent;
            int centerY = pfm.ascent + textHeight / 2;
            // Example: ascent -30, descent 8 and an icon 48 px tall give a center of -11, so the
            // line gets ascent -35 and descent 13.
            fm.ascent = Math.min(pfm.ascent, centerY - height / 2);
            fm.descent = Math.max(pfm.descent, centerY + height / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The width is the right edge of the bounds, which equals the icon width when the bounds
        // start at 0.
        return drawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // This is the middle of the text relative to baseline y. The icon's top is placed half its
        // height above it.
        int centerY = y + (fm.descent + fm.ascent) / 2;
        int transY = centerY - drawable.getBounds().height() / 2;
        // save and restore keep the translation from affecting later drawing.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
