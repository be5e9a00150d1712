/*
 * Holds one instance, created at class load, with a map from names to drawables and two resource
 * lookups.
 */
package com.rs.dhb.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前皮肤提供的资源。skinDrawables 按名称存放皮肤替换的图片，没有加载皮肤时为空，
 * 调用方取不到时使用自己的默认资源
 */
public class ThemeHelper {

    private static final ThemeHelper INSTANCE = new ThemeHelper();

    private final Map<String, Drawable> skinDrawables = new HashMap<>();

    public static ThemeHelper getInstance() {
        return INSTANCE;
    }

    public Map<String, Drawable> getSkinDrawables() {
        // Returns the live map itself, so every later caller sees changes made through it.
        return skinDrawables;
    }

    public int getSkinColor(Context context, int colorRes) {
        // Resolves colorRes from context directly. skinDrawables is not used here, and loadIcon
        // does not use it either.
        return ContextCompat.getColor(context, colorRes);
    }

    public Drawable loadIcon(Context context, int iconRes) {
        return ContextCompat.getDrawable(context, iconRes);
    }
}
