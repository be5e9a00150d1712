/*
 * Static helpers that read app-wide state. Number formatting delegates to DecimalFormatUtils with
 * the system's price, quantity or order accuracy and HALF_UP rounding; resources come from
 * AppConfig.appContext; and the IM switch comes from ConfigHelper. getSpanPrice and setSapnRect
 * build styled text, with setSapnRect drawing each tag through the private RoundRectTagSpan.
 * getTagNames splits comma lists of goods types into TagName items. Every helper that touches
 * resources needs AppConfig.appContext to be set before it runs.
 */
package com.rs.dhb.utils;

import java.util.ArrayList;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ReplacementSpan;

import androidx.core.content.ContextCompat;

import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.APPConfigResult;
import com.rs.dhb.config.ConfigHelper;

import java.math.RoundingMode;
import java.util.List;

import rs.dhb.manager.Utils.DecimalFormatUtils;

/**
 * 通用工具：按系统精度格式化价格与数量、资源读取、当前进程名、价格与标签的富文本
 */
public class CommonUtil {

    /** roundBySystemNoZeroEnd 的 type：数量精度 */
    private static final int TYPE_QUANTITY = 0;

    private static final String YEN = "¥";

    /** 按系统价格精度格式化，保留末尾的 0，如 12.5 -> "12.50" */
    public static String roundPriceBySystem(String price) {
        // The false argument keeps trailing zeros, in contrast to the NoZeroEnd variants, which
        // pass true.
        return DecimalFormatUtils.formatNumber(price, DecimalFormatUtils.getPriceAccuracy(), false, RoundingMode.HALF_UP);
    }

    /**
     * Same as the String overload, for a double value.
     */
    public static String roundPriceBySystem(double price) {
        return DecimalFormatUtils.formatNumber(price, DecimalFormatUtils.getPriceAccuracy(), false, RoundingMode.HALF_UP);
    }

    /** 按系统数量精度格式化并去掉末尾的 0，如 8.3333 -> "8.33"，6.0 -> "6" */
    public static String roundBySystemNoZeroEnd(String number) {
        // Delegates with TYPE_QUANTITY, so the quantity accuracy is used.
        return roundBySystemNoZeroEnd(number, TYPE_QUANTITY);
    }

    /**
     * @param type 0 按数量精度，1 按价格精度
     */
    public static String roundBySystemNoZeroEnd(String number, int type) {
        // Any type other than 0, not only 1, selects the price accuracy.
        int scale = type == TYPE_QUANTITY ? DecimalFormatUtils.getQuantitativeAccuracy() : DecimalFormatUtils.getPriceAccuracy();
        return DecimalFormatUtils.formatNumber(number, scale, true, RoundingMode.HALF_UP);
    }

    /** 按系统订单金额精度格式化并去掉末尾的 0 */
    public static String roundOrderPriceBySystemNoZeroEnd(String price) {
        return DecimalFormatUtils.formatNumber(price, DecimalFormatUtils.getOrderAccuracy(), true, RoundingMode.HALF_UP);
    }

    /** dimen 资源的像素值 */
    public static int getDimens(int dimenRes) {
        // getDimensionPixelSize converts the dimen for the current density and rounds it to whole
        // pixels.
        return AppConfig.appContext.getResources().getDimensionPixelSize(dimenRes);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(AppConfig.appContext, colorRes);
    }

    public static String getCurrentProcessName() {
        // From API 28 the platform reports the process name directly, without a process list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        Context context = AppConfig.appContext;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If the ActivityManager service is unavailable, processes stays null and the loop is
        // skipped.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Returns the name of the entry whose pid matches this process.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Falls back to the package name, which is the main process's default name, when no entry
        // matches.
        return context.getPackageName();
    }

    /**
     * "¥" + 价格；货币符号与小数部分用 sizeDimenRes 的字号，整数部分保持控件字号。
     * 例如 "12.50" -> "¥12.50"，其中 "¥" 与 ".50" 变小
     */
    public static CharSequence getSpanPrice(String price, int sizeDimenRes) {
        // A null price gives just "¥", with no dot and therefore no second span.
        String value = price == null ? "" : price;
        SpannableString span = new SpannableString(YEN + value);
        AbsoluteSizeSpan symbolSize = new AbsoluteSizeSpan(getDimens(sizeDimenRes));
        // Covers only the currency symbol, from 0 to YEN.length().
        span.setSpan(symbolSize, 0, YEN.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int dot = value.indexOf('.');
        if (dot >= 0) {
            // For example, with "12.50", dot is 2 and start is 1 + 2 = 3, so ".50" (positions 3 to
            // 6) is shrunk and "12" keeps the view's size.
            int start = YEN.length() + dot;
            // Uses a new span object, because setting the same span object again would move it off
            // the symbol.
            span.setSpan(new AbsoluteSizeSpan(getDimens(sizeDimenRes)), start, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * 在文字前加上圆角矩形标签，每个标签一个，标签与文字之间留一个空格
     *
     * @param textColor 标签文字颜色
     * @param bgColor   标签背景色
     * @param radius    标签圆角（像素）
     */
    public static Spanned setSapnRect(String text, List<String> tags, int textColor, int bgColor, int radius) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                // Skips null or empty tags, so no empty boxes are drawn.
                if (TextUtils.isEmpty(tag)) continue;
                int start = builder.length();
                builder.append(tag);
                // EXCLUSIVE_EXCLUSIVE keeps the space appended next outside the tag box.
                builder.setSpan(new RoundRectTagSpan(textColor, bgColor, radius), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A space follows every tag, including the last one; with no tags, the text has no
                // leading space.
                builder.append(" ");
            }
        }
        if (text != null) {
            // A null text leaves only the tags and their trailing spaces.
            builder.append(text);
        }
        return builder;
    }

    /** 客户端配置中开启了 IM */
    public static boolean isOpenIM() {
        APPConfigResult.IMSet imSet = ConfigHelper.clientImSet();
        // "T".equals is null-safe, so a missing flag reads as off.
        return imSet != null && "T".equals(imSet.getIs_open());
    }

    /** 圆角矩形背景的标签，文字比正文小一号，左右留白 */
    private static class RoundRectTagSpan extends ReplacementSpan {
        /**
         * Tag text is drawn at 85% of the surrounding text size.
         */
        private static final float TEXT_SCALE = 0.85f;
        private final int textColor;
        private final int bgColor;
        private final int radius;
        private final int padding;

        RoundRectTagSpan(int textColor, int bgColor, int radius) {
            this.textColor = textColor;
            this.bgColor = bgColor;
            this.radius = radius;
            // The padding is added on both the left and the right of the tag text.
            this.padding = AppConfig.appContext.getResources().getDimensionPixelSize(com.rs.dhb.R.dimen.dimen_8_dip);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            float size = paint.getTextSize();
            // The paint is shared with the rest of the line, so its size is scaled only for
            // measuring and restored right after.
            paint.setTextSize(size * TEXT_SCALE);
            float width = paint.measureText(text, start, end);
            paint.setTextSize(size);
            // For example, text measuring 40 px with an 8 px padding gives 40 + 16 = 56 px. fm is
            // left untouched, so the line height is not changed.
            return Math.round(width) + padding * 2;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            float size = paint.getTextSize();
            int color = paint.getColor();
            paint.setTextSize(size * TEXT_SCALE);
            // Uses the same width formula as getSize, so the box fills exactly the space that was
            // reserved for it.
            float width = paint.measureText(text, start, end) + padding * 2;
            Paint.FontMetrics fm = paint.getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            // The box is centred between the line's top and bottom, not on the baseline.
            float centerY = (top + bottom) / 2f;
            RectF rect = new RectF(x, centerY - textHeight / 2f, x + width, centerY + textHeight / 2f);
            paint.setColor(bgColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setColor(textColor);
            // Centres the text's ascent-to-descent box on centerY. For example, with ascent -20
            // and descent 5, the baseline is centerY + 7.5.
            float baseline = centerY - (fm.descent + fm.ascent) / 2f;
            canvas.drawText(text, start, end, x + padding, baseline, paint);
            // Restores size and colour, so text after the tag draws with the original paint.
            paint.setTextSize(size);
            paint.setColor(color);
        }
    }

    /** 商品标签名 */
    public static class TagName {
        public String tags_name;
    }

    /**
     * 商品类型（goods_type、goods_new_type，逗号分隔）对应的标签；促销不单独成标签
     */
    public static List<TagName> getTagNames(String goodsType, String goodsNewType, Object promotion) {
        List<TagName> tags = new ArrayList<>();
        // goodsType entries come first, then goodsNewType entries; duplicates are kept, so
        // "new,hot" and "hot" give new, hot, hot.
        for (String types : new String[]{goodsType, goodsNewType}) {
            if (TextUtils.isEmpty(types)) {
                continue;
            }
            // Each piece is trimmed, and blank pieces are dropped; for example, "a,, b " gives a
            // and b.
            for (String type : types.split(",")) {
                if (!type.trim().isEmpty()) {
                    TagName tag = new TagName();
                    tag.tags_name = type.trim();
                    tags.add(tag);
                }
            }
        }
        return tags;
    }
}
