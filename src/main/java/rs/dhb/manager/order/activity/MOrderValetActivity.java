package rs.dhb.manager.order.activity;

import android.os.Bundle;

import rs.dhb.manager.placeod.activity.MPlaceODActivity;

/**
 * 代客下单（线下）入口：与选商品页相同，另记下代客下单的全局状态。
 * isOrder 为 true 下订单、false 下退货单（extra "isOrder"；没有时看路由的 scene，1 为退货；都没有时不变）；isActive 表示正在代客下单；
 * isBuyAgain 为再次订购；useOrderRules 为按订货规则（起订量等）校验。
 */
public class MOrderValetActivity extends MPlaceODActivity {

    public static boolean isOrder = true;
    public static boolean isActive;
    public static boolean isBuyAgain;
    public static boolean useOrderRules = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // with neither extra (the customer chooser's offline order) the mode stays as the chooser set it
        isOrder = getIntent().getBooleanExtra("isOrder", getIntent().getIntExtra("scene", isOrder ? 0 : 1) != 1);
        isActive = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static flags outlive the activity, so they are reset here. isOrder and useOrderRules
        // keep their last values.
        isActive = false;
        isBuyAgain = false;
    }
}
