/*
 * Static helpers that prepare order data for the offline cart. One trims order lines in place; the
 * other rebuilds a typed goods map from an untyped one.
 */
package rs.dhb.manager.home.activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rs.dhb.manager.order.model.MSubmitReturnModel;
import rs.dhb.manager.placeod.model.MCartOfflineGoodsModel;

/**
 * 再次订购 / 恢复购物车时对订单商品数据的整理
 */
public class ReturnListHelper {

    /**
     * 去掉没有规格数据的商品行，留下可以放进购物车的行
     */
    public static void processList(List<MSubmitReturnModel.DataBean.ListBean> list) {
        // A null list is left unchanged. Otherwise the list must support removal through its
        // iterator.
        if (list == null) return;
        Iterator<MSubmitReturnModel.DataBean.ListBean> it = list.iterator();
        while (it.hasNext()) {
            MSubmitReturnModel.DataBean.ListBean bean = it.next();
            // Null lines and lines whose option list is null or empty are removed.
            if (bean == null || bean.getOption_data() == null || bean.getOption_data().isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * 反序列化得到的购物车 Map 转成 goods_id -> 购物车商品，忽略类型不符的项
     */
    public static Map<String, MCartOfflineGoodsModel> toCartMap(Map<?, ?> cartMap) {
        Map<String, MCartOfflineGoodsModel> result = new HashMap<>();
        for (Map.Entry<?, ?> entry : cartMap.entrySet()) {
            // Keys are converted with toString, so a numeric key 12 becomes "12". Null keys and
            // values of any other type are dropped.
            if (entry.getKey() != null && entry.getValue() instanceof MCartOfflineGoodsModel) {
                result.put(entry.getKey().toString(), (MCartOfflineGoodsModel) entry.getValue());
            }
        }
        // A new map is returned; the input map is not modified.
        return result;
    }
}
