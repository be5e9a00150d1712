// Stand-in for hjq ShapeView (not served by the registry): only the members this app calls.
package com.hjq.shape.builder;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShapeDrawableBuilder {
    private final View view;
    private int solidColor;
    private int[] gradientColors;
    private int strokeColor;
    private int strokeWidth;
    private float radius;

    /**
     * Starts with no color, stroke or radius, unlike hjq ShapeView, whose builder takes its
     * starting values from the view's XML shape attributes; here only calls made on this builder
     * take effect.
     */
    public ShapeDrawableBuilder(View view) {
        this.view = view;
    }

    /** setSolidColor */
    public ShapeDrawableBuilder m0(int color) {
        solidColor = color;
        gradientColors = null;
        return this;
    }

    /** setSolidGradientColors */
    public ShapeDrawableBuilder t0(int[] colors) {
        gradientColors = colors;
        return this;
    }

    /** setStrokeColor */
    public ShapeDrawableBuilder A0(int color) {
        strokeColor = color;
        return this;
    }

    /** setStrokeWidth */
    public ShapeDrawableBuilder L0(int width) {
        strokeWidth = width;
        return this;
    }

    /** setRadius */
    public ShapeDrawableBuilder b0(float radius) {
        this.radius = radius;
        return this;
    }

    /** setRadius */
    public ShapeDrawableBuilder b0(int radius) {
        return b0((float) radius);
    }

    /** intoBackground */
    public void R() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if (gradientColors != null && gradientColors.length > 1) {
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(gradientColors);
        } else {
            drawable.setColor(gradientColors != null && gradientColors.length == 1 ? gradientColors[0] : solidColor);
        }
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        view.setBackground(drawable);
    }
}
