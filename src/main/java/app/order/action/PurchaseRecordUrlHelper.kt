/*
 * Builds the purchase-record page URL for one client and goods pair. The host comes from
 * DomainManager.hosts2 under the "dhbfront-manager-mobile" key. buildUrl delegates with no suffix.
 * Both entry points return an empty string when either id is null or empty or when no host is
 * found, so callers must check for "". The string returned is the result of d.f applied to the
 * assembled URL.
 */
package app.order.action

import com.orhanobut.logger.d
import com.rs.dhb.tools.okhttp.domain.DomainManager

/**
 * 采购记录URL构建工具类
 * 用于构建客户商品采购记录页面URL
 */
object PurchaseRecordUrlHelper {

    private const val TAG = "PurchaseRecordUrlHelper"

    /**
     * 采购记录URL的基础路径
     */
    private const val purchaseRecordPath = "/order/purchaseRecord/clientGoods"

    /**
     * 构建采购记录单个商品URL
     * @param clientId 客户ID (必填)
     * @param goodsId 商品ID (必填)
     * @return 完整的采购记录URL，格式：域名/order/purchaseRecord/clientGoods/[客户ID]/[商品ID]；参数或域名无效时返回空字符串
     */
    fun buildUrl(clientId: String?, goodsId: String?): String {
        return buildUrlWithSuffix(clientId,goodsId)
    }

    /**
     * 构建采购记录单个商品URL
     * @param clientId 客户ID (必填)
     * @param goodsId 商品ID (必填)
     * @param otherParams 可选的URL后缀参数，为空或"0"时不追加
     * @return 完整的采购记录URL，格式：域名/order/purchaseRecord/clientGoods/[客户ID]/[商品ID]；参数或域名无效时返回空字符串
     */
    fun buildUrlWithSuffix(clientId: String?, goodsId: String?, otherParams: String? = null): String {
        if (!validParams(clientId, goodsId)) {
            d.c(TAG, "Invalid parameters: clientId=$clientId, goodsId=$goodsId")
            return ""
        }
        val manager: DomainManager = DomainManager
        val hosts = manager.hosts2
        // A null hosts map and a missing key both leave vhost null and end in the same
        // empty-string return.
        val vhost: String? = hosts?.get("dhbfront-manager-mobile")
        if (vhost.isNullOrEmpty()) {
            d.c(TAG, "Domain is null or empty")
            return ""
        }

        val url = StringBuilder(vhost + purchaseRecordPath)
        url.append("/$clientId")
        url.append("/$goodsId")
        // With ids "12" and "34", the suffix "5" yields host +
        // "/order/purchaseRecord/clientGoods/12/34/5", while null, "" or "0" stop at ".../12/34";
        // the ids are appended exactly as given.
        if(!otherParams.isNullOrEmpty() && otherParams != "0") {
            url.append("/$otherParams")
        }
        val buildurl = url.toString()
        d.b(TAG, "Built URL: $buildurl")
        // The logged URL above is the form before d.f; callers receive d.f's result.
        val hanledUrl = d.f(buildurl)

        return hanledUrl
    }

    /**
     * 验证构建URL所需参数的有效性
     * @param clientId 客户ID
     * @param goodsId 商品ID
     * @return 参数是否有效
     */
    private fun validParams(clientId: String?, goodsId: String?): Boolean {
        return !clientId.isNullOrEmpty() &&
               !goodsId.isNullOrEmpty()
    }
}
