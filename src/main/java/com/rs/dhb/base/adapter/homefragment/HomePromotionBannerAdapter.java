package com.rs.dhb.base.adapter.homefragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.rs.dhb.home.model.HomeMidBean;
import com.rs.dhb.utils.GoodsImageLoader;
import com.rs.dhb.utils.OnPageClickListener;

import java.util.List;

/**
 * 首页促销轮播：每页一张活动图片（"res://包名/资源id" 为本地图片），点击交给 OnPageClickListener
 */
public class HomePromotionBannerAdapter extends PagerAdapter {

    private static final String RES_PREFIX = "res://";

    private final Context context;
    private final OnPageClickListener listener;
    private final List<HomeMidBean.PromotionBean.PromotionListBean> promotions;

    public HomePromotionBannerAdapter(Context context, OnPageClickListener listener, List<HomeMidBean.PromotionBean.PromotionListBean> promotions) {
        this.context = context;
        this.listener = listener;
        this.promotions = promotions;
    }

    @Override
    public int getCount() {
        return promotions.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = promotions.get(position).getPicture_url();
        if (url != null && url.startsWith(RES_PREFIX)) {
            String resId = url.substring(url.lastIndexOf('/') + 1);
            // A non-numeric segment or an id that is not found leaves the image empty, but the
            // page is still added and stays clickable.
            try {
                imageView.setImageResource(Integer.parseInt(resId));
            } catch (NumberFormatException | Resources.NotFoundException e) {
                // 资源 id 不属于本应用时不显示图片
            }
        } else {
            GoodsImageLoader.INSTANCE.load(context, imageView, url);
        }
        imageView.setOnClickListener(v -> listener.onPageClick(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key object is the page view, so it can be removed directly.
        container.removeView((View) object);
    }
}
