/*
 * Holder for the home-page top section. Every list is nullable and stays null until set; web_push
 * reuses BannerBean, so web-pushed banners and regular banners share one element type.
 */
package com.rs.dhb.home.model

/**
 * Top section answer of the buyer home page (DingHuo/getIndexPageTop).
 */
class HomeTopBean {
    var data: HomeTopData? = null

    class HomeTopData {
        var banner: List<BannerBean>? = null
        var msg_list: List<MsgListBean>? = null
        var tags: List<TagsBean>? = null
        var category_list: List<CategoryListBean>? = null
        var brand_list: List<BrandListBean>? = null
        /**
         * Delivered separately from banner, which HomeViewFragment receives through
         * showWebPushBanners.
         */
        var web_push: List<BannerBean>? = null

        class BannerBean

        class MsgListBean

        class TagsBean

        class CategoryListBean

        class BrandListBean
    }
}
