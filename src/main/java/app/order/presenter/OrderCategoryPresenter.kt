/*
 * Sends two POST requests through ZenviDexNet: a category list under request code 2050 and a cart
 * goods list under 2051. parseData and onFailed route the results back to GoodsCategoryView by
 * those codes, so a code must stay in step between the sending method and both callbacks. Each
 * request body nests controller and action names plus a "val" map that carries skey.
 * putJoinedValues flattens multi-value filter selections into comma-joined strings inside a
 * parameter map.
 */
package app.order.presenter

import android.content.Context
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.categry.model.CategoryResult
import com.rs.dhb.config.C
import com.rs.dhb.daggerbase.BasePresenter
import com.rs.dhb.tools.net.ZenviDexNet
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.view.LoadingDialog
import rs.dhb.manager.goods.model.CommonKeyValueItem
import rs.dhb.manager.goods.model.MGoodsItem
import rs.dhb.manager.goods.model.MGoodsResult
import rs.dhb.manager.order.view.GoodsCategoryView

class OrderCategoryPresenter(iView: GoodsCategoryView) :
    BasePresenter<GoodsCategoryView>() {

    /**
     * Every callback below reports through mActivity, so it must be set before any request
     * completes.
     */
    init {
        mActivity = iView
    }

    /**
     * For {"brand": [a, b], "tag": []} it puts parentMap["brand"] = "a,b" and leaves "tag" out,
     * and it overwrites any existing value under the same key.
     */
    fun putJoinedValues(parentMap:HashMap<String, Any>,
        map: LinkedHashMap<String, ArrayList<CommonKeyValueItem>>?) {
        if (map != null) {
            val entrySet = map.entries
            for (entry in entrySet) {
                val key: String = entry.key
                val value = entry.value
                val results = ArrayList<String>()
                if (value != null) {
                    for (item in value) {
                        results.add(item.value!!)
                    }
                }
                // A key whose list is null or empty is skipped, so no empty parameter reaches the
                // request.
                if(results.size > 0){
                    parentMap.put(key, results.joinToString(","))

                }
            }
        }
    }

    fun loadCategories(context: Context) {
        // Only the category request shows a loading dialog; loadCartGoods shows none.
        LoadingDialog.show(context,"")
        val baseUrl = C.BaseUrl
        val map_val = HashMap<String, Any>()
        map_val["skey"] = AppConfig.skey

        val map = HashMap<String, Any>()
        map["c"] = "Admin/AdminCategory"
        map["a"] = "getList"
        map["val"] = map_val

        ZenviDexNet.doPostWithHandleError(context, this, baseUrl, 2050, map)
    }

    fun loadCartGoods(context: Context, subParams: HashMap<String, Any>) {
        val baseUrl = C.BaseUrl
        // skey is written into the caller's own map, so that map still holds it after the call.
        subParams["skey"] = AppConfig.skey

        val map = HashMap<String, Any>()
        map["c"] = "Admin/AdminCartGoods"
        map["a"] = "getList"
        map["val"] = subParams

        ZenviDexNet.doPostWithHandleError(context, this, baseUrl, 2051, map)
    }


    /**
     * super.onFailed always runs first; codes other than 2050 and 2051 reach only the superclass.
     */
    override fun onFailed(requestCode: Int, o: Any?) {
        super.onFailed(requestCode, o)
        when (requestCode) {
            2050 -> {
                mActivity.onCategoryError(o)
            }
            2051 -> {
                mActivity.onGoodsError(o)
            }
        }
    }

    override fun parseData(requestCode: Int, o: Any?) {
        when (requestCode) {
            2050 -> {
                try {
                    // A null parse result or null data is passed to onCategoryLoaded as null
                    // rather than being sent to the error callback.
                    val result = JsonUtils.fromJsonOrNull<CategoryResult>(o.toString(), CategoryResult::class.java)
                    mActivity.onCategoryLoaded(result?.data)
                } catch (e: Exception) {
                    e.printStackTrace()
                    mActivity.onCategoryError(null)
                }
            }
            2051 -> {
                try {
                    val result = JsonUtils.fromJsonOrNull<MGoodsResult>(o.toString(), MGoodsResult::class.java)
                    val mGoodsItems = result?.data?.listsData
                    // The goods list is converted before the view receives the result data.
                    MGoodsItem.converteGoodsItems(mGoodsItems)
                    mActivity.onGoodsLoaded(result?.data)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A goods parse error passes the raw response to the view, while a category
                    // parse error passes null.
                    mActivity.onGoodsError(o)
                }
            }
        }
    }
}
