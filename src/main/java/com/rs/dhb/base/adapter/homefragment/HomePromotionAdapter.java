/*
 * Shows each group of home-page promotions as a paged banner, titled with the group's type name.
 * convert appends a marker page to the group's own list and hands that same list to the banner
 * adapter, so page positions match list indexes. A click on the last page opens the promotion
 * list. Other pages open a screen picked by promotion type, with the promotion id passed as an
 * extra.
 */
package com.rs.dhb.base.adapter.homefragment;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rs.dhb.R;
import com.rs.dhb.goods.activity.GoodsListActivity;
import com.rs.dhb.home.model.HomeMidBean;
import com.rs.dhb.sale.activity.FullDiscountDetailActivity;
import com.rs.dhb.sale.activity.SaleDetailActivity;
import com.rs.dhb.sale.activity.SaleListActivity;
import com.rs.dhb.utils.CommonUtil;
import com.rs.dhb.utils.OnPageClickListener;
import com.rs.dhb.view.magicviewpager.BannerPageTransformer;

import java.util.List;

/**
 * 首页促销适配器
 */
public class HomePromotionAdapter extends BaseQuickAdapter<List<HomeMidBean.PromotionBean.PromotionListBean>, BaseViewHolder> {
    /**
     * Used both to build the banner adapter and to start activities from page clicks.
     */
    private Context context;

    public HomePromotionAdapter(@Nullable List<List<HomeMidBean.PromotionBean.PromotionListBean>> data, Context c) {
        super(R.layout.item_home_promotion, data);
        this.context = c;
    }

    /**
     * The data list itself is used as the pager list, so the first bind appends one more element
     * to it and later binds reuse it. get(0) requires the list to be non-empty before the append,
     * unless the appended element is meant to supply the title.
     */
    @Override
    protected void convert(BaseViewHolder helper, List<HomeMidBean.PromotionBean.PromotionListBean> promotionList) {
        //末尾追加一页图片，点击进入促销列表
        if (promotionList.isEmpty() || !"res://com.rs.dhb/2131231550".equals(promotionList.get(promotionList.size() - 1).getPicture_url())) {
            // The marker page is recognized only by its picture URL. The check above keeps
            // repeated binds of the same list from appending a second one.
            HomeMidBean.PromotionBean.PromotionListBean promotionListBean = new HomeMidBean.PromotionBean.PromotionListBean();
            promotionListBean.setPicture_url("res://com.rs.dhb/2131231550");
            promotionList.add(promotionListBean);
        }
        //设置促销活动类型
        helper.setText(R.id.tv_name, promotionList.get(0).getPromotion_type_zh());
        // A new banner adapter, holding the same list, is set on every bind.
        ViewPager viewPager = helper.getView(R.id.vp_image);
        //设置setOffscreenPageLimit,这样view的视图才不会被销毁,就不需要重新创建加载了
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(false, new BannerPageTransformer(CommonUtil.getDimens(R.dimen.dimen_15_dip), 0.08f));
        viewPager.setAdapter(new HomePromotionBannerAdapter(context, new OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                Intent intent;
                // The last index is the appended marker page, which carries no promotion id and
                // opens the general sale list.
                if (position == promotionList.size() - 1) {
                    intent = new Intent(context, SaleListActivity.class);
                } else {
                    // "full_gift" opens the gift's goods list and "full_discounts" its own detail
                    // screen. Every other type goes to SaleDetailActivity.
                    if ("full_gift".equals(promotionList.get(position).getPromotion_type())) {
                        // The gift id goes under "full_gift_id", unlike the "promotion_id" key
                        // used by the other two screens.
                        intent = new Intent(context, GoodsListActivity.class).putExtra("full_gift_id", promotionList.get(position).getPromotion_id());
                    } else if ("full_discounts".equals(promotionList.get(position).getPromotion_type())) {
                        intent = new Intent(context, FullDiscountDetailActivity.class);
                        intent.putExtra("promotion_id", promotionList.get(position).getPromotion_id());
                    } else {
                        intent = new Intent(context, SaleDetailActivity.class);
                        intent.putExtra("promotion_id", promotionList.get(position).getPromotion_id());
                    }
                }
                context.startActivity(intent);
            }
        }, promotionList));
    }
}
