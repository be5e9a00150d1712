/*
 * Small-image variant of the goods list. It overrides only getImageSizeRes, so every other part of
 * a row comes from GoodsListBigImgAdapter.
 */
package com.rs.dhb.base.adapter;

import com.rs.dhb.R;
import com.rs.dhb.goods.model.GoodsItem;

import java.util.List;

/**
 * 订货端商品列表（小图），行内容与动作同大图列表。
 */
public class GoodsListSmImgAdapter extends GoodsListBigImgAdapter {

    public GoodsListSmImgAdapter(List<GoodsItem> goodsItems) {
        super(goodsItems);
    }

    @Override
    protected int getImageSizeRes() {
        return R.dimen.dimen_140_dip;
    }
}
