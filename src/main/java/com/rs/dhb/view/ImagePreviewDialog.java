/*
 * A full-screen, focusable PopupWindow holding a ViewPager over image URLs. The constructor
 * inflates the layout, installs an inner adapter that builds one ImageView per page, and keeps the
 * "n/total" label in step through a page listener. show moves to a clamped start page before the
 * popup is displayed.
 */
package com.rs.dhb.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rs.dhb.R;
import com.rs.dhb.utils.GoodsImageLoader;

/**
 * 全屏图片预览：左右滑动切换，顶部显示 "当前/总数"，点击图片关闭。
 */
public class ImagePreviewDialog extends PopupWindow {
    private final Context context;
    private final String[] images;
    private final ViewPager viewPager;
    private final TextView indexTv;

    public ImagePreviewDialog(Context context, String[] images) {
        super(LayoutInflater.from(context).inflate(R.layout.dialog_image_preview, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        // Null becomes an empty array, so getCount and show need no null checks.
        this.images = images == null ? new String[0] : images;
        // Fills the popup with black behind the images.
        setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        viewPager = getContentView().findViewById(R.id.imagePreviewVp);
        indexTv = getContentView().findViewById(R.id.imagePreviewIndexTv);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    /**
     * @param parent   用于取得窗口的任意视图
     * @param position 先显示的图片下标
     */
    public void show(View parent, int position) {
        if (images.length == 0) {
            return;
        }
        // Clamps the start page into range: with 5 images, position 7 becomes 4 and shows 5/5, and
        // -2 becomes 0.
        int current = Math.max(0, Math.min(position, images.length - 1));
        // Moves without animation; the label is also set directly because no page change is
        // reported when this page is already current.
        viewPager.setCurrentItem(current, false);
        showIndex(current);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void showIndex(int position) {
        indexTv.setText((position + 1) + "/" + images.length);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's object is the ImageView itself, so identity is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Tapping any image closes the whole preview.
            imageView.setOnClickListener(v -> dismiss());
            GoodsImageLoader.INSTANCE.load(context, imageView, images[position]);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view when the pager drops it, so only nearby pages stay attached.
            container.removeView((View) object);
        }
    }
}
