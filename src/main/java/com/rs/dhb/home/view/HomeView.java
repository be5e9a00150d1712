/*
 * Callback contract for the home screen; HomePresenter calls it with parsed replies: top data such
 * as banners, messages, tags, categories, brands and web-push banners, mid promotion groups and
 * packages, bottom data, config flags, option data, goods detail, discounts and update info. It
 * also receives control calls such as refresh, alert, network error and logout. Several methods
 * can be given null or empty input, so implementers must handle it.
 */
package com.rs.dhb.home.view;

import android.graphics.Bitmap;

import com.rs.dhb.config.APPConfigResult;
import com.rs.dhb.goods.model.GoodsItem;
import com.rs.dhb.goods.model.NGoodsDetailResult;
import com.rs.dhb.goods.model.NOptionsResult;
import com.rs.dhb.home.model.DiscountsModel;
import com.rs.dhb.home.model.HomeBottomBean;
import com.rs.dhb.home.model.HomeMidBean;
import com.rs.dhb.home.model.HomeMultiResult;
import com.rs.dhb.home.model.HomeTopBean;
import com.rs.dhb.me.bean.UpdateDHBResult;
import com.rs.dhb.web.js.AdapterClickListener;

import java.util.List;
import java.util.Map;

public interface HomeView {
    /**
     * 显示轮播图
     *
     * @param banners
     */
    void showBanners(List<HomeTopBean.HomeTopData.BannerBean> banners);

    /**
     * 显示某个轮播图的本地图片
     *
     * @param advert
     * @param bitmap
     */
    void showAdvertBitmap(HomeMultiResult.HomeMultiData.Advert advert,
                          Bitmap bitmap);

    /**
     * 显示消息
     *
     * @param messages1
     */
    void showMessages(List<HomeTopBean.HomeTopData.MsgListBean> messages1);

    /**
     * 显示分类
     *
     * @param categories1
     */
    void showCategories(List<HomeTopBean.HomeTopData.CategoryListBean> categories1);

    /**
     * 显示标签
     *
     * @param hotKeys
     */
    void showTags(List<HomeTopBean.HomeTopData.TagsBean> hotKeys);

    /**
     * 显示品牌推荐
     *
     * @param brands
     */
    void showBrands(List<HomeTopBean.HomeTopData.BrandListBean> brands);




    /**
     * 显示多品套餐
     * @param promotionBeans
     * @param listener
     */
    void showPackages(List<HomeMidBean.PromotionBean.ComboListBean> promotionBeans, AdapterClickListener listener);

    /**
     * 显示热门组合相关
     * @param promotionBeans
     */
    void showPromotionGroups(List<List<HomeMidBean.PromotionBean.PromotionListBean>> promotionBeans);

    /**
     * HomePresenter checks only the bean before calling this, so bottomData can be null.
     */
    void showBottomData(HomeBottomBean.HomeBottomData  bottomData);

   /**
    * Called with the map from the 466 reply, and only when that map is non-null.
    */
   void showPromotions(Map<String,  GoodsItem.GoodsPromotion> promotionMap);

    void showCartPackages(List<HomeBottomBean.HomeBottomData.CartPackage> cartPackages);


    /**
     * 网络错误
     */
    void showNetworkError();

    /**
     * 弹出警告
     * @param msg
     */
    void showAlert(String msg);

    /**
     * 弹出选项
     * @param optionsData
     */
    void showOptions(NOptionsResult.NOptionsData optionsData);

    /**
     * 显示商品详情页
     * @param data
     */
    void showGoodsDetail(NGoodsDetailResult.NGoodsDetailData data);

    /**
     * 显示数量折扣
     * @param dataBean
     */
    void showDiscounts(DiscountsModel.DataBean dataBean);

    /**
     * Called on the 424 reply with no payload.
     */
    void onGoodsDetailFailed();

    /**
     * Gets the clicked package item's toString(), or an empty string when the item was null.
     */
    void onItemClicked(String uri);

    /**
     * 刷新数量
     */
    void refresh();

    /**
     * Called instead of showPackages when the mid reply has no package entries.
     */
    void showEmptyPackage();

    /**
     * 版本更新
     * @param data
     */
    void showUpdate(UpdateDHBResult.UpdateDHBData data);

    /**
     * 显示系统设置
     */
    void showAppConfig(APPConfigResult.APPConfigData appConfig);
    /**
     * 退出登陆
     */
    void logout();

    /**
     * True only when the config's need_verificate is exactly "T" and AppConfig.skipVerification is
     * off.
     */
    void setVerificationRequired(boolean isVerificationRequired);

    /**
     * Fed from the config's is_noread flag on the 100 reply.
     */
    void setHasUnread(boolean noread);

    /**
     * Gets the top data's web_push list, called after the other top sections.
     */
    void showWebPushBanners(List<HomeTopBean.HomeTopData.BannerBean> banners);
}
