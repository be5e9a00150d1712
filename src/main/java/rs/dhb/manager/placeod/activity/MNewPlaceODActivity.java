package rs.dhb.manager.placeod.activity;

/**
 * 再次订购进入的代客下单选商品页：与 MPlaceODActivity 相同，购物车已由调用方装入订单商品
 * （extras："client_id"、"buyAgain"）
 */
public class MNewPlaceODActivity extends MPlaceODActivity {
}
