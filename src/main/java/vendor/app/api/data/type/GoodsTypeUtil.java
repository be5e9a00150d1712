/*
 * isStockHidden is true only for the exact type "gift"; null and other values give false.
 */
package vendor.app.api.data.type;

/**
 * 商品价格类型的判断
 */
public class GoodsTypeUtil {

    /** 赠品类型：不按库存售卖，不显示库存 */
    private static final String TYPE_GIFT = "gift";

    public static boolean isStockHidden(String type) {
        return TYPE_GIFT.equals(type);
    }
}
