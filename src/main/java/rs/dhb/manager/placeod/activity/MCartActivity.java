/*
 * Hosts the valet cart, and onCreate chooses its content. With launch type "order" it shows the
 * order list; otherwise it adds MSubmitOrderFragment built from the client, staff, order and cart
 * extras. pageSwitcher.showPage with PAGE_RESULT clears the cart session and swaps the form for a
 * summary panel, whose button closes the page. The static cartUuid is read by MPlaceODActivity,
 * which passes it here as mark_uuid.
 */
package rs.dhb.manager.placeod.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

import rs.dhb.manager.Utils.CartDataManager;
import rs.dhb.manager.order.activity.MOrderFragment;
import rs.dhb.manager.order.activity.MOrderValetActivity;

/**
 * 代客下单（线下）购物车：提交订单页（MSubmitOrderFragment），提交或保存成功后由 pageSwitcher
 * 切到结果页。extras："client_id"、"client_name"、"staff_id"、"orders_id"、"uuid"、"mark_uuid"、
 * "local_orders_number"。launch 的 type 为 "order" 时（线上下单成功后查看订单）显示订单列表。
 */
public class MCartActivity extends DHBActivity {

    /** 结果页 */
    public static final int PAGE_RESULT = 8;

    /** 当前购物车的标识（商品备注按它区分，extra "mark_uuid"）；再次订购时重新生成 */
    public static String cartUuid;

    /**
     * This public field is reached through the activity. As an inner class it works on this
     * activity's views.
     */
    public final PageSwitcher pageSwitcher = new PageSwitcher();

    public static void launch(Context context, String type) {
        Intent intent = new Intent(context, MCartActivity.class);
        intent.putExtra("type", type);
        // A non-Activity context has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_cart);
        findViewById(R.id.ivCartBack).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.tvCartTitle)).setText(MOrderValetActivity.isOrder ? "提交订单" : "提交退货单");
        Intent intent = getIntent();
        // The "order" type overwrites the title set from MOrderValetActivity.isOrder, shows the
        // order list in place of the submit form, and returns before the form is added.
        if ("order".equals(intent.getStringExtra("type"))) {
            ((TextView) findViewById(R.id.tvCartTitle)).setText(R.string.dingdan_tfm);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flCartContent, MOrderFragment.newReturnInstance(false)).commit();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.flCartContent, MSubmitOrderFragment.newInstance(
                        intent.getStringExtra("client_id"),
                        intent.getStringExtra("client_name"),
                        intent.getStringExtra("staff_id"),
                        intent.getStringExtra("orders_id"),
                        intent.getStringExtra("uuid"),
                        intent.getStringExtra("mark_uuid"),
                        intent.getStringExtra("local_orders_number")))
                .commit();
    }

    /**
     * 购物车内的页面切换；args 随页面而定
     */
    public class PageSwitcher {

        /**
         * PAGE_RESULT：args 为 {单号, 金额, 客户名}，替换为结果页
         */
        public void showPage(int page, int animation, String[] args) {
            // Every page number other than PAGE_RESULT is ignored.
            if (page != PAGE_RESULT) return;
            CartDataManager.clearSessionData(MCartActivity.this, true);   // the order is placed or saved: its cart ends here
            // The form is hidden rather than removed, and the summary fills from args by index. A
            // shorter array such as {number, amount} leaves the client name blank.
            View content = findViewById(R.id.flCartContent);
            content.setVisibility(View.GONE);
            View result = findViewById(R.id.llCartResult);
            result.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvCartResultNum)).setText(args.length > 0 ? args[0] : "");
            ((TextView) findViewById(R.id.tvCartResultPrice)).setText(args.length > 1 ? args[1] : "");
            ((TextView) findViewById(R.id.tvCartResultClient)).setText(args.length > 2 ? args[2] : "");
            // Done closes the whole cart page, not just the summary.
            findViewById(R.id.btnCartResultDone).setOnClickListener(v -> finish());
        }
    }
}
