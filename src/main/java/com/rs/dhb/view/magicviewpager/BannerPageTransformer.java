package com.rs.dhb.view.magicviewpager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 轮播页切换效果：两侧的页按 scaleDelta 缩小，并向中间收拢 pageMargin 像素
 */
public class BannerPageTransformer implements ViewPager.PageTransformer {

    private final int pageMargin;
    private final float scaleDelta;

    public BannerPageTransformer(int pageMargin, float scaleDelta) {
        this.pageMargin = pageMargin;
        this.scaleDelta = scaleDelta;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - scaleDelta * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(-position * pageMargin);
    }
}
