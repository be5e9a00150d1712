/*
 * Multi-option goods picker for the manager side, overriding hooks of NewAdd2SPCDialog2. It shows
 * an off-shelf label, a "last bought" line that links to a purchase-record web page, and promotion
 * tags, and it checks stock across all options. On add-to-cart, options from secondOptions are
 * collected into selectedOptions and sent as an MGoodsRequest through CartSyncManager. When the
 * cart changes, the result callback receives 1001, the dialog closes, and the request and event go
 * to removeZeroQuantityGoods. Whether the request is flagged as a cart add depends on whether
 * setCartItem was given an item.
 */
package rs.dhb.manager.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.rs.dhb.base.activity.CommonX5ManagerWebViewActivity;
import com.rs.dhb.base.adapter.PromotionTagAdapter;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.web.js.ResultCallback;
import com.rs.dhb.goods.model.AbsGoodsOptionModel;
import com.rs.dhb.goods.model.GoodsItem;
import com.rs.dhb.goods.model.NOptions;
import com.rs.dhb.goods.model.NOptionsResult;
import com.rs.dhb.goods.model.PromotionInfo;
import com.rs.dhb.tools.okhttp.response.LastPurchaseRecordResp;
import com.rs.dhb.view.NewAdd2SPCDialog2;
import com.rs.maitengtiyu.com.R;
import com.zenvidex.dhbplugin.collection.CollectionUtils;
import com.zenvidex.dhbplugin.o.DateUtils2;
import com.zenvidex.dhbplugin.json.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rs.dhb.manager.Utils.CartSyncManager;
import rs.dhb.manager.Utils.OrderEditCartCache;
import rs.dhb.manager.Utils.OrderStatusTextBinder;
import rs.dhb.manager.adapter.ManagerOnLineOptionsAdapter;
import rs.dhb.manager.goods.model.MGoodsRequest;
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.cart.event.MEventAddGoodsCartReturn;
import app.goods.columns.GoodsColumnCache;
import app.order.action.PurchaseRecordUrlHelper;

public class MOnLineGoodsMulteDialog extends NewAdd2SPCDialog2 {

    @BindView(R.id.managerGoodsStateTv)
    TextView managerGoodsStateTv;
    CartSyncManager cartResultHandler = null;
    private MOnlineCartGoodsItem cartItem;
    /**
     * Rebuilt from scratch on each collectSelectedOptions call, so it only reflects the latest add
     * attempt.
     */
    private ArrayList<AbsGoodsOptionModel> selectedOptions = new ArrayList<>();
    /**
     * May be null. In that case the last-order summary is skipped and the adapter receives a null
     * client id.
     */
    @Nullable
    private LastPurchaseRecordResp lastPurchaseRecord;

    public MOnLineGoodsMulteDialog(NOptionsResult.NOptionsData options_data, ResultCallback callback, Activity activity, int inmode, LastPurchaseRecordResp lastPurchaseRecord) {
        super(options_data, callback, activity, inmode);
        this.cartResultHandler = new CartSyncManager();
        this.lastPurchaseRecord = lastPurchaseRecord;
    }

    /**
     * A non-null item makes isCartAdd return true, and that value becomes the request's cart-add
     * flag.
     */
    public void setCartItem(MOnlineCartGoodsItem cartItem) {
        this.cartItem = cartItem;
    }

    private boolean isCartAdd(){
        if (cartItem != null)
            return true;
        else return false;
    }

    /**
     * Walks every option in every secondOptions group and keeps an option if it can be added to
     * the server or has an OrderEditCartCache entry. An option that only has a cache entry is
     * replaced by its JsonUtils.copy result with the number set to "0", so the request carries a
     * zero quantity for it. An option with neither is skipped.
     */
    private void collectSelectedOptions() {
        // Cleared first so that repeated add taps do not append the same options twice.
        this.selectedOptions.clear();
        for (String str : this.secondOptions.keySet()) {
            Iterator<NOptions> it = this.secondOptions.get(str).iterator();
            while (it.hasNext()) {
                NOptions next = it.next();
                AbsGoodsOptionModel findCached = OrderEditCartCache.findCached(next);
                boolean canAddToServer = next.canAddToServer();
                if (findCached != null || canAddToServer) {
                    if (!canAddToServer) {
                        next = (NOptions) JsonUtils.copy(next);
                        next.setNumber("0");
                    }
                    this.selectedOptions.add(next);
                }
            }
        }
    }

    private void showLastOrderSummary() {
        // Returns with no record, a null date or an empty date, leaving the summary views as the
        // layout defines them.
        if (lastPurchaseRecord == null || lastPurchaseRecord.getOrders_date() == null || lastPurchaseRecord.getOrders_date().isEmpty()) {
            return;
        }

        LinearLayout lastOrderSummaryLayout = findViewById(com.rs.dhb.R.id.lastOrderSummaryLayout);
        TextView lastOrderSummaryTv = findViewById(com.rs.dhb.R.id.lastOrderSummaryTv);
        TextView orderRecordBtn = findViewById(com.rs.dhb.R.id.orderRecordBtn);

        // The views are looked up through com.rs.dhb.R ids and used only if they are found. The
        // record button also needs its own non-null check.
        if (lastOrderSummaryLayout != null && lastOrderSummaryTv != null) {
            lastOrderSummaryLayout.setVisibility(View.VISIBLE);
            String dateText = DateUtils2.INSTANCE.formatString(lastPurchaseRecord.getOrders_date(), "yyyy-MM-dd");
            // A null formatted date yields the text "上次：买过", with no date.
            lastOrderSummaryTv.setText(String.format("上次：%s买过", dateText != null ? dateText : ""));

            if (orderRecordBtn != null) {
                orderRecordBtn.setOnClickListener(v -> {
                    // The URL is built when the button is clicked, from the record's client id and
                    // goods id.
                    String url = PurchaseRecordUrlHelper.INSTANCE.buildUrl(
                            lastPurchaseRecord.getClient_id(),
                            lastPurchaseRecord.getGoods_id()
                    );
                    CommonX5ManagerWebViewActivity.start(getContext(), url);
                });
            }
        }
    }

    @Override
    protected void loadGoodsImage(String imgUrl) {
        super.loadGoodsImage(imgUrl);

        // A putaway value of "F" shows the "已下架" label. Any other value makes the label INVISIBLE,
        // so it still keeps its layout space.
        if (goodsOrder.getPutaway().equals("F")){
            managerGoodsStateTv.setVisibility(View.VISIBLE);
            managerGoodsStateTv.setText("已下架");
        }else{
            managerGoodsStateTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void bindGoodsName() {
        super.bindGoodsName();
        OrderStatusTextBinder.INSTANCE.setStatusText(goodsNameV, goodsOrder.getTranslation(), goodsOrder.getGoods_name());
    }

    @Override
    protected boolean isAllOutOfStock() {
        // Returns false as soon as any option in any group fails managerNoneStock. Returns true
        // only when every option passes, which includes the case where secondOptions is empty.
        for (String str : this.secondOptions.keySet()) {
            Iterator<NOptions> it = this.secondOptions.get(str).iterator();
            while (it.hasNext()) {
                if (!it.next().managerNoneStock()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void createAdapter() {
        // The record's client id is passed to the adapter, or null when there is no record.
        this.adapter = new ManagerOnLineOptionsAdapter(
                getContext(),
                this.currentOptions,
                this.goodsOrder,
                this.selectedFirstOption,
                this.optionClickListener,
                this.lastPurchaseRecord != null ? this.lastPurchaseRecord.getClient_id() : null
        );
    }


    /**
     * This override and openGoodsDetail below have empty bodies, so this dialog does not run the
     * parent's versions of these hooks.
     */
    @Override
    protected void applyPromotionToOptions(GoodsItem.GoodsPromotion promotion) {
    }

    @Override
    protected void openGoodsDetail() {

    }

    @Override
    protected void initViews() {
        confirmBtn.setBackgroundResource(com.rs.dhb.R.drawable.bg_m_common_btn);
        super.initViews();
        // Runs after super.initViews so the base views are set up before the summary lookups.
        showLastOrderSummary();
    }

    @Override
    public void requestPromotions(String goodsId) {
        // Tags are built from the goods type and the new goods type, with null passed for the
        // other two arguments.
        List<PromotionInfo> promotions = PromotionInfo.getPromotions(
                null,
                goodsOrder.getGoods_type(),
                goodsOrder.getGoods_new_type(),
                null
        );

        // 如果没有促销/标签
        if (CollectionUtils.isEmpty(promotions) || GoodsColumnCache.isGoodsTagsHidden(goodsOrder)) {
            tagLayout.setVisibility(View.GONE);
            return;
        }

        tagLayout.setVisibility(View.VISIBLE);
        tagLayout.setAdapter(new PromotionTagAdapter(promotions));
    }

    @Override
    protected void addToCart() {
        collectSelectedOptions();
        // If nothing was collected, an error snackbar is shown and no request is built.
        if (this.selectedOptions == null || this.selectedOptions.isEmpty()) {
            showErrorSnackbar(AppConfig.getString(com.rs.dhb.R.string.string_add_goods_empty));
            return;
        }
        final MGoodsRequest request = new MGoodsRequest();
        request.setContext(getContext());
        request.setShowLoading(true);
        request.setGoodsItems(this.selectedOptions);
        request.setCartAdd(isCartAdd());
        request.setListener(new OrderEditCartCache.CartListener() {
            @Override
            public void onChanged(@NotNull MEventAddGoodsCartReturn event) {
                resultCallback.callBack(1001, null);
                dismiss();
                cartResultHandler.removeZeroQuantityGoods(request, event);
            }

            @Override
            public void onResult(@Nullable Object obj) {

            }
        });
        this.cartResultHandler.addGoodsToCart(request);
    }
}
