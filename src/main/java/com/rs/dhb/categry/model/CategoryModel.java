/*
 * Issues the network calls behind the category and goods screens: coupon gifts, the goods list,
 * multi-option data, the category tree, screening filters and promotions. Each method first fills
 * a parameter map that always includes AppConfig.skey. It turns that map into JSON only after
 * every entry is in, then wraps it with the action names. The result goes to
 * ZenviDexNet.doPostWithHandleError with the calling Fragment, the caller's callback and a request
 * code that differs for each method. Most methods first open a LoadingDialog on the fragment's
 * context; loadData does so only when asked, and loadPromotion never does.
 */
package com.rs.dhb.categry.model;

import androidx.fragment.app.Fragment;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the request maps for the category and goods screens and posts them through ZenviDexNet.
 * Every request goes to C.BaseUrl with "c" and "a" naming the server action, and "val" carrying
 * the JSON-encoded parameters with the session key.
 */
public class CategoryModel {


    /**
     * Calls the Coupon module's couponHome action with type "gift" under request code 2010. The
     * loading text comes from a string resource, unlike the literal text the other methods pass.
     */
    public void loadDiscounts(Fragment host,NetworkCallback callback){
        LoadingDialog.show(host.getContext(), AppConfig.appContext.getString(R.string.jiazaizhong_kh6));
        String url = C.BaseUrl;
        Map<String,String> paramMap = new HashMap<>();
        Map<String,String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("type","gift");
        paramMap.put("c","Coupon");
        paramMap.put("a","couponHome");
        String val = JsonUtils.mapToJsonString(param);
        paramMap.put("val",val);
        ZenviDexNet.doPostWithHandleError(host,callback, url,  2010, paramMap);
    }
    /**
     * Every filter argument is optional: a value that StringUtils.isEmpty reports as empty leaves
     * its key out, so the server sees only the filters that were set. The page and nextStep values
     * are always sent as decimal strings; for example, page 3 and nextStep 1 become "page":"3" and
     * "step":"1". Sent under request code 400.
     */
    public void loadData(boolean showLoading, Fragment fragment, String searchContent, String barcode, String sort, String goodsType, String minPrice, String maxPrice, String brandId, String collaboratorId, String categoryId, int page, int nextStep, NetworkCallback callback, String type) {

        if (showLoading) {
            LoadingDialog.show(fragment.getContext(), "加载中...");
        }
        String url = C.BaseUrl;
        Map<String, String> param = new HashMap<>();
        if (!StringUtils.isEmpty(sort)) {
            param.put("sort", sort);
        }

        if (!StringUtils.isEmpty(searchContent)) {
            param.put("search_content", searchContent);
        }

        if (!StringUtils.isEmpty(barcode)) {
            param.put("barcode", barcode);
        }

        if (!StringUtils.isEmpty(goodsType)) {
            param.put("goods_type", goodsType);
        }

        if (!StringUtils.isEmpty(minPrice)) {
            param.put("min_price", minPrice);
        }

        if (!StringUtils.isEmpty(maxPrice)) {
            param.put("max_price", maxPrice);
        }

        if (!StringUtils.isEmpty(brandId)) {
            param.put("brand_id", brandId);
        }

        if (!StringUtils.isEmpty(collaboratorId)) {
            param.put("collaborator_id", collaboratorId);
        }

        if (!StringUtils.isEmpty(categoryId)) {
            param.put("category_id", categoryId);
        }

        if (!StringUtils.isEmpty(type)) {
            param.put("type", type);
        }


        // These three keys go in after the filters, and no filter key matches them, so no filter
        // can replace the session key or the paging values.
        param.put("skey", AppConfig.skey);
        param.put("page", String.valueOf(page));
        param.put("step", String.valueOf(nextStep));

        Map<String, String> map = new HashMap<>();
        map.put("c", "DingHuo");
        map.put("a", "goodsList");
        // The JSON is built only here, after param is complete; anything put into param afterwards
        // would not reach the server.
        map.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(fragment, callback, url, 400, map);

    }

    /**
     * Requests the goodsMultiOptions action for one goods_id under code 404; goods_id is put into
     * the map without any check on its value.
     */
    public void loadMultOptions(Fragment fragment, String goods_id, NetworkCallback callback) {
        LoadingDialog.show(fragment.getContext(), "加载中...");
        String url = C.BaseUrl;
        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("goods_id", goods_id);
        Map<String, String> map = new HashMap<>();
        map.put("c", "DingHuo");
        map.put("a", "goodsMultiOptions");
        map.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(fragment, callback, url, 404, map);
    }

    public void loadCategory(Fragment fragment, NetworkCallback callback) {
        // Opens the loading dialog with an empty message rather than the usual loading text;
        // request code 303.
        LoadingDialog.show(fragment.getContext(), "");
        String url = C.BaseUrl;
        Map<String, String> paramMap = new HashMap<>();
        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        paramMap.put("c", "DingHuo");
        paramMap.put("a", "goodsNewCategory");
        String val = JsonUtils.mapToJsonString(param);
        paramMap.put("val", val);
        ZenviDexNet.doPostWithHandleError(fragment, callback, url, 303, paramMap);
    }

    /**
     * Under request code 406, search_content is sent only when goodsType is non-empty, like
     * collaborator_id, which needs a non-empty value. Despite its name, collaboratorName goes out
     * as collaborator_id.
     */
    public void loadScreeningData(Fragment fragment, String goodsType, String collaboratorName, NetworkCallback callback) {
        LoadingDialog.show(fragment.getContext(), "加载中...");
        String url = C.BaseUrl;
        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        if (!StringUtils.isEmpty(goodsType)) {
            param.put("search_content", goodsType);
        }
        if (!StringUtils.isEmpty(collaboratorName)) {
            param.put("collaborator_id", collaboratorName);
        }
        Map<String, String> map = new HashMap<>();
        map.put("c", "DingHuo");
        map.put("a", "goodsScreening");
        map.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(fragment, callback, url, 406, map);
    }

    /**
     * 请求商品的促销信息，goodsId 为空时不请求
     */
    public void loadPromotion(Fragment fragment, String goodsId, NetworkCallback callback) {
        // Only a null goodsId skips the call; an empty string is still sent. No loading dialog is
        // shown here, and when goodsId is null the callback is never handed to the network layer.
        // Request code 466.
        if(goodsId!=null){
            String url = C.BaseUrl;
            Map<String, String> param = new HashMap<>();
            param.put("skey", AppConfig.skey);
            param.put("goods_id",goodsId);
            Map<String, String> map = new HashMap<>();
            map.put("c", "Promotion");
            map.put("a", "goodsPromotion");
            map.put("val", JsonUtils.mapToJsonString(param));
            ZenviDexNet.doPostWithHandleError(fragment, callback, url, 466, map);
        }


    }


}
