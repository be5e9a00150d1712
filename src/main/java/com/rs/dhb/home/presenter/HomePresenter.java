/*
 * Drives the home screen: the public load methods forward requests to HomeModel or
 * GoodsDetailModel, and every reply comes back through networkListener, whose integer index
 * selects how the reply text is parsed and which HomeView method shows it. Parsing uses
 * JsonUtils.fromJsonOrNull, and replies that yield a null bean or null data are skipped without a
 * view call. Loading is chained: handling the 2021 reply starts the mid request, and handling 2020
 * starts the bottom request at page 1. The view passed in must also be a Fragment.
 */
package com.rs.dhb.home.presenter;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.APPConfigResult;
import com.rs.dhb.goods.model.GoodsDetailModel;
import com.rs.dhb.goods.model.GoodsItem;
import com.rs.dhb.goods.model.NGoodsDetailResult;
import com.rs.dhb.goods.model.NOptionsResult;
import com.rs.dhb.goods.model.OrgPromotionBean;
import com.rs.dhb.home.model.DiscountsModel;
import com.rs.dhb.home.model.HomeBottomBean;
import com.rs.dhb.home.model.HomeMidBean;
import com.rs.dhb.home.model.HomeModel;
import com.rs.dhb.home.model.HomeTopBean;
import com.rs.dhb.home.view.HomeView;
import com.rs.dhb.me.bean.UpdateDHBResult;
import com.rs.dhb.web.js.AdapterClickListener;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.collection.CollectionUtils;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomePresenter {
    /**
     * Set once in the constructor and used unguarded by every callback, so it must be non-null.
     */
    private HomeView view;
    /**
     * Built in the constructor and handed networkListener there, so this presenter handles its
     * replies.
     */
    private HomeModel homeModel;
    /**
     * Unlike homeModel it gets no listener at construction; loadGoodsDetail passes networkListener
     * and the activity on each call.
     */
    private GoodsDetailModel goodsDetailModel;
    /**
     * Passed to showPackages; a click reports the item's toString() to the view, or an empty
     * string when the item is null, and value changes are ignored.
     */
    private AdapterClickListener itemListener = new AdapterClickListener() {
        @Override
        public void adapterViewClicked(int index, View v, Object item) {

            view.onItemClicked(item != null ? item.toString() : "");

        }

        @Override
        public void valueChange(int position, Object value) {

        }
    };
    /**
     * Single dispatcher for all replies: the index tells which request answered and picks the
     * parse type and the view method; an index with no case only dismisses the loading dialog.
     */
    private NetworkCallback networkListener = new NetworkCallback() {
        @Override
        public void networkSuccess(int index, Object args) {
            switch (index) {
                case 100:
                    APPConfigResult result = JsonUtils.fromJsonOrNull(args.toString(),
                        APPConfigResult.class);
                    if (result != null && result.getData() != null) {
                        view.showAppConfig(result.getData());
                        view.setHasUnread(result.getData().isIs_noread());
                        // A missing getNeed_verificate() value counts as not required.
                        // Verification is also suppressed whenever
                        // AppConfig.skipVerification is set.
                        view.setVerificationRequired("T".equals(result.getData().getNeed_verificate())&&!AppConfig.skipVerification);
                    }
                    break;
                // The bottom request is started before parsing, so it goes out even when this
                // reply cannot be parsed or shown.
                case 2020:
                    //热门组合和条码促销
                    loadHomeBottom(null, 1);
                    HomeMidBean midBean = JsonUtils.fromJsonOrNull(args.toString(), HomeMidBean.class);
                    if (midBean != null && midBean.getData() != null) {
                        HomeMidBean.PromotionBean data = midBean.getData();
                        // Only non-empty lists are added, in the fixed order group, special, buy,
                        // full, so an outer position does not identify the list type: with only
                        // special and full present the result has two entries and special sits at
                        // 0.
                        List<List<HomeMidBean.PromotionBean.PromotionListBean>> list = new ArrayList<>();
                        if (data.getPromotion_group_list() != null && data.getPromotion_group_list()
                            .size() > 0) {
                            list.add(data.getPromotion_group_list());
                        }
                        if (data.getPromotion_special_list() != null && data.getPromotion_special_list()
                            .size() > 0) {
                            list.add(data.getPromotion_special_list());
                        }
                        if (data.getPromotion_buy_list() != null && data.getPromotion_buy_list()
                            .size() > 0) {
                            list.add(data.getPromotion_buy_list());
                        }
                        if (data.getPromotion_full_list() != null && data.getPromotion_full_list()
                            .size() > 0) {
                            list.add(data.getPromotion_full_list());
                        }
                        //显示热门组合和条码促销
                        view.showPromotionGroups(list);
                        //显示多品套餐
                        if (!CollectionUtils.isEmpty(data.getPromotion_package_list())) {
                            // An empty or missing package list shows the empty state instead of
                            // calling showPackages.
                            view.showPackages(data.getPromotion_package_list(), itemListener);
                        } else {
                            view.showEmptyPackage();
                        }
                    }
                    break;
                // loadHomeMid starts before parsing, so the next section is requested even when
                // this reply cannot be shown.
                case 2021:
                    //页面第一个跟附加组合项
                    loadHomeMid();
                    HomeTopBean topBean = JsonUtils.fromJsonOrNull(args.toString(), HomeTopBean.class);
                    if (topBean != null && topBean.getData() != null) {
                        HomeTopBean.HomeTopData data = topBean.getData();
                        view.showBanners(data.getBanner());
                        view.showMessages(data.getMsg_list());
                        view.showTags(data.getTags());
                        view.showCategories(data.getCategory_list());
                        view.showBrands(data.getBrand_list());
                        view.showWebPushBanners(data.getWeb_push());
                    } else {
                        // A failed parse still calls showBanners with null, so the view must
                        // accept null there; the other top sections are left as they were.
                        view.showBanners(null);
                    }
                    break;
                case 2022:
                    HomeBottomBean bottomBean = JsonUtils.fromJsonOrNull(args.toString(),
                        HomeBottomBean.class);
                    // Only the bean is checked, so getData() can still be null when it reaches
                    // showBottomData.
                    if (bottomBean != null) {
                        view.showBottomData(bottomBean.getData());
                    }
                    break;
                // No payload is read; the view is only told the detail load failed.
                case 424: {
                    view.onGoodsDetailFailed();
                }
                break;
                case 407: {
                    // No parsing here; this index only asks the view to refresh.
                    view.refresh();
                    break;
                }
                case 405: {
                    // Cases 405 and 466 tolerate a null args; the other parsing cases require it
                    // to be non-null because they call toString() on it directly.
                    if (args != null) {
                        NGoodsDetailResult result1 = JsonUtils.fromJsonOrNull(args.toString(),
                            NGoodsDetailResult.class);
                        if (result1 != null && result1.getData() != null) {
                            NGoodsDetailResult.NGoodsDetailData data = result1.getData();
                            view.showGoodsDetail(data);
                        }
                    }
                }
                break;
                case 404: {
                    NOptionsResult result1 = JsonUtils.fromJsonOrNull(args.toString(),
                        NOptionsResult.class);
                    if (result1 != null && result1.getData() != null) {
                        view.showOptions(result1.getData());
                    }

                }
                break;
                case 466: {
                    if (args != null) {
                        // Parsed with fromJsonOrNull, like the other cases.
                        OrgPromotionBean promotionResult = JsonUtils.fromJsonOrNull(args.toString(),
                            OrgPromotionBean.class);
                        if (promotionResult != null && promotionResult.getData() != null) {
                            view.showPromotions(promotionResult.getData());
                        }
                    }
                    break;
                }
                case 423: {
                    // The raw reply text becomes the alert message without any parsing.
                    view.showAlert(args.toString());
                    break;
                }
                case 2010: {
                    /*数量折扣*/
                    DiscountsModel discountsModel = JsonUtils.fromJsonOrNull(args.toString(), DiscountsModel.class);
                    if (discountsModel != null && discountsModel.getData() != null) {
                        view.showDiscounts(discountsModel.getData());
                    }
                    break;
                }
                case 608: {
                    //版本更新
                    UpdateDHBResult updateDHBResult = JsonUtils.fromJsonOrNull(args.toString(), UpdateDHBResult.class);
                    if (updateDHBResult != null && updateDHBResult.getData() != null) {
                        view.showUpdate(updateDHBResult.getData());
                    }
                    break;
                }
                case 902:
                    // No payload is read; the view is only told to log out.
                    view.logout();
                    break;
            }
            // Runs after every index, handled or not, so the loading dialog closes on each
            // successful reply.
            LoadingDialog.dismiss();
        }

        @Override
        public void networkFailure(int index, Object args) {
            // Failures are not told apart by index; every one produces the same network error call
            // on the view.
            view.showNetworkError();
        }

        @Override
        public void networkException(int flag, Object args, Exception e) {
            // This override and permissionDenied only defer to the interface's default methods.
            NetworkCallback.super.networkException(flag, args, e);
        }

        @Override
        public void permissionDenied(JSONObject m, int id, String tip, String appid) {
            NetworkCallback.super.permissionDenied(m, id, tip, appid);
        }
    };

    public HomePresenter(HomeView view) {
        this.view = view;
        // The cast means the view must be a Fragment, otherwise construction throws
        // ClassCastException.
        this.homeModel = new HomeModel((Fragment) view, networkListener);
        this.goodsDetailModel = new GoodsDetailModel();
    }

    private void requestPromotion(String goodsIds) {
        // A null id string skips the request; requestPromotionForGoods only calls this with a
        // string it has built, never null.
        if (goodsIds != null) {
            homeModel.loadPromotion(goodsIds);
        }
    }

    public void loadGoodsDetail(Activity context, String goodsId, String goodsItemId) {
        // The reply is dispatched by networkListener like every other request of this presenter.
        goodsDetailModel.loadDetailData(context, goodsId, goodsItemId, networkListener);
    }

    public void loadDiscounts() {
        homeModel.loadDiscounts();
    }

    public void loadHomeBottom(String packCode, int pageNo) {
        // Both arguments go straight to HomeModel; inside this presenter it is only called with
        // null and page 1.
        homeModel.loadHomeBottomData(packCode, pageNo);
    }

    public void loadHomeMid() {
        homeModel.loadHomeMidData();
    }

    public void loadHomeTop() {
        homeModel.loadHomeTopData();
    }

    public void loadMultiOptions(String params) {
        homeModel.loadMultiOptions(params);
    }

    /**
     * Joins the goods ids with commas and trims the trailing one: ids 12 and 40 give "12,40," and
     * then "12,40". When CollectionUtils.isEmpty reports the list empty nothing is sent, which
     * also keeps deleteCharAt from running on an empty builder.
     */
    public void requestPromotionForGoods(List<GoodsItem> goods) {
        if (!CollectionUtils.isEmpty(goods)) {
            StringBuilder builder = new StringBuilder();
            for (GoodsItem item : goods) {
                builder.append(item.getGoods_id());
                builder.append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            requestPromotion(builder.toString());
        }
    }


    public void loadSystemSet() {
        homeModel.loadSystemSet();
    }

    public void loadVersion() {
        homeModel.loadVersion();
    }

    public void logout() {
        homeModel.logout();
    }

    public void openPush() {
        homeModel.openPush();
    }
}
