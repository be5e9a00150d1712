/*
 * Shows each payment-voucher image as a square thumbnail in a FlowLayout tag group. The picture is
 * loaded from the image's file_path through GoodsImageLoader.
 */
package com.rs.dhb.base.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.rs.dhb.R;
import com.rs.dhb.me.bean.BudgeDetailResult;
import com.rs.dhb.utils.GoodsImageLoader;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * 支付凭证图片（缩略图）
 */
public class ImageTagAdapter extends TagAdapter<BudgeDetailResult.ImageResource> {

    public ImageTagAdapter(List<BudgeDetailResult.ImageResource> images) {
        super(images);
    }

    @Override
    public ImageView getView(FlowLayout parent, int position, BudgeDetailResult.ImageResource image) {
        // Each position gets a new ImageView built in code, with no view reuse.
        ImageView imageView = new ImageView(parent.getContext());
        // The 140dip dimension is converted to pixels for both sides. CENTER_CROP fills that
        // square by cropping the overflow instead of stretching the picture.
        int size = parent.getResources().getDimensionPixelSize(R.dimen.dimen_140_dip);
        imageView.setLayoutParams(new ViewGroup.MarginLayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GoodsImageLoader.INSTANCE.load(parent.getContext(), imageView, image.getFile_path());
        return imageView;
    }
}
