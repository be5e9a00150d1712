/*
 * Shows the detail of one sale promotion. It loads the promotion's content from the server one
 * page at a time (request code 1025) and appends each page's buy list to a shared list behind a
 * ListView that has a header and a footer. A bottom cart bar shows the count and totals. Behaviour
 * splits on promotion type. For "group_buy", quantity edits stay in the local cartItems map and
 * totals are computed here; the cart button then sends a promotionSubmitCheck (code 410), and a
 * good reply opens order confirmation. For other types, each edit goes to the shared cart through
 * CartCache, and totals are read from its cached cart data. The cart bar and adapter are built
 * only from the first successful page.
 */
package com.rs.dhb.sale.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.adapter.SaleDetailAdapter;
import com.rs.dhb.base.adapter.GiftListAdapter;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.config.ConfigHelper;
import com.rs.dhb.goods.activity.NewGoodsDetailActivity;
import com.rs.dhb.goods.model.CartBaseInfoResult;
import com.rs.dhb.goods.model.CartRequest;
import com.rs.dhb.goods.model.EventAddCartNew;
import com.rs.dhb.goods.model.EventCartInfo;
import com.rs.dhb.goods.model.MultiUnitsBean;
import com.rs.dhb.common.helper.AdapterRegistrar;
import com.rs.dhb.common.helper.CartGoodsActionHelper;
import com.rs.dhb.sale.model.SaleDetailResultNew;
import com.rs.dhb.search.view.SaleDetailListViewFooterView;
import com.rs.dhb.search.view.SaleDetailListViewHeaderView;
import com.rs.dhb.shoppingcar.activity.ConfirmOrderActivity;
import com.rs.dhb.shoppingcar.activity.NewCartActivity;
import com.rs.dhb.shoppingcar.model.CheckResult;
import com.rs.dhb.shoppingcar.model.NewCartResult;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.utils.CommonUtil;
import com.rs.dhb.utils.EventBusHelper;
import com.rs.dhb.utils.ThemeHelper;
import com.rs.dhb.view.InputView;
import com.rs.dhb.view.imicon.IMIconController;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.keyboard.DHBKeyBoardView;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import rs.dhb.manager.view.watcher.SimpleTextWatcher;
import store.cart.CartCache;

/**
 * Network replies come back through networkSuccess, networkFailure, networkException and
 * permissionDenied, told apart by the request code passed to ZenviDexNet.
 */
public class SaleDetailActivity extends DHBActivity implements NetworkCallback {

    @BindView(R.id.buy_list)
    ListView buyListV;
    @BindView(com.rs.maitengtiyu.com.R.id.refershLayout)
    SmartRefreshLayout refershLayout;
    @BindView(R.id.price)
    TextView priceV;
    @BindView(R.id.totle_goods)
    TextView totleV;
    @BindView(R.id.number)
    TextView cartCountV;
    @BindView(R.id.addBtn)
    TextView cartbtn;
    @BindView(R.id.cart_layout)
    RelativeLayout cartLayout;
    @BindView(R.id.rl_cart)
    RelativeLayout rlCart;
    @BindView(R.id.layout)
    RelativeLayout rootLayout;
    @BindView(R.id.icon_layout)
    RelativeLayout cartIcon;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(com.rs.maitengtiyu.com.R.id.keyBoardView)
    DHBKeyBoardView keyBoardView;
    @BindView(R.id.kbRootView)
    View kbRootView;
    public static final String TAG = "SaleDetailActivity";
    public static final int MAX_QUANTITY = 100000;
    /**
     * One-based page number sent as promotion_page. It is raised before each load-more request and
     * lowered again on failure or an empty reply, so the next load-more asks for the same page.
     */
    private int pageIndex = 1;
    private String promotionId;
    private SaleDetailAdapter saleAdapter;
    private SaleDetailListViewHeaderView headerView;
    private SaleDetailListViewFooterView footerView;
    /**
     * Null until the first page parses, then replaced by each page's data. refreshCartTotal,
     * submitCart and the item listeners read it without a null check, so they rely on a page
     * having loaded.
     */
    private SaleDetailResultNew.DataBean saleDetail;
    /**
     * Grows across pages and is handed to the adapter as its list, so appending here and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<SaleDetailResultNew.DataBean.BuyListBean> buyList = new ArrayList<>();
    private IMIconController imController;
    /**
     * Filled in initCartBar and used as the target point of the add-to-cart animation.
     */
    private int[] cartIconLocation = new int[2];

    private CartGoodsActionHelper cartOperator;
    /**
     * Group-buy selections keyed by price_id. Each value is a one-element list holding the row's
     * map (price_id, goods_id, options_id, number, units, price, cvsNumber).
     */
    private Map<String, List<Map<String, String>>> cartItems;
    private Map<String, Double> unitPrices;
    /**
     * Keeps the watcher attached while the custom keyboard is open, so the same instance can be
     * removed when it closes.
     */
    private SimpleTextWatcher keyboardTextWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_detail);
        ButterKnife.bind(this);
        // Registers before the first request so EventCartInfo and EventAddCartNew reach
        // refreshCartTotal and onAddCartEvent; onDestroy unregisters.
        EventBusHelper.register(this);

        imController = new IMIconController(this);
        cartItems = new HashMap<>();
        unitPrices = new HashMap<>();
        promotionId = getIntent().getStringExtra("promotion_id");
        cartOperator = new CartGoodsActionHelper(this);
        // Requests the first page; the list, header, footer and cart bar are built when its reply
        // arrives.
        requestSaleDetail();

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndFinish();
            }
        });
        // Posted so it runs after layout, when getLocationOnScreen and getWidth hold real values.
        // The IM icon is placed 1.25 icon sizes in from the root's right edge and 1.5 icon sizes
        // above the cart layout. For example, iconSize 40, cart at (0, 1800) and width 1080 give
        // (1030, 1740).
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                cartLayout.getLocationOnScreen(location);
                if (CommonUtil.isOpenIM()) {
                    imController.showIcon(rootLayout,
                            location[0] + rootLayout.getWidth() - (int)(imController.iconSize * 1.25),
                            location[1] - (int)(imController.iconSize * 1.5));
                }
            }
        });
        rlCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visitors get a prompt instead of any cart action. Outside group_buy the button
                // opens the cart screen with request code 0. For group_buy, or while saleDetail is
                // still null, it sends the submit check.
                if (ConfigHelper.isVisitor()) {
                    ConfigHelper.showVisitor(SaleDetailActivity.this);
                    return;
                }
                if (saleDetail != null && !"group_buy".equals(saleDetail.getPromotion_type())){
                    LoadingDialog.show(SaleDetailActivity.this, "");
                    LoadingDialog.dismiss();
                    Intent intent = new Intent(SaleDetailActivity.this, NewCartActivity.class);
                    AppConfig.startActivityForResult(intent, SaleDetailActivity.this, 0);
                    return;
                }
                submitPromotionCheck();
            }
        });

        // Pull-to-refresh is off; only load-more is enabled, and each load-more asks for the next
        // page.
        refershLayout.setEnableRefresh(false);
        refershLayout.setEnableLoadMore(true);
        refershLayout.setOnLoadMoreListener(refreshlayout -> {
            pageIndex++;
            requestSaleDetail();
        });
    }

    private void dismissAndFinish() {
        LoadingDialog.show(this, "");
        if(saleDetail!=null && !"group_buy".equals(saleDetail.getPromotion_type())){
            LoadingDialog.dismiss();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Outside group_buy the shared cart may have changed on another screen, so totals are
        // recomputed from CartCache and the rows are redrawn. The saleAdapter check skips this
        // before the first page has loaded.
        if (saleAdapter != null && saleDetail!=null && !"group_buy".equals(saleDetail.getPromotion_type())) {
            refreshCartTotal(null);
            saleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismissAndFinish();
    }

    /**
     * Posts DingHuo/salePromotionContent with skey, promotion_id, the current page and a page size
     * of 10, JSON-encoded into "val". The reply arrives in networkSuccess under code 1025.
     */
    private void requestSaleDetail() {
        LoadingDialog.show(this,"");
        String url = C.BaseUrl;
        Map<String,String> map = new HashMap<String, String>();
        map.put("skey", AppConfig.skey);
        map.put("promotion_id", promotionId);
        map.put("promotion_page", String.valueOf(pageIndex));
        map.put("promotion_step", "10");
        Map<String ,String> parameter = new HashMap<String,String>();
        parameter.put("c", "DingHuo");
        parameter.put("a", "salePromotionContent");
        parameter.put("val", JsonUtils.toJson(map));
        ZenviDexNet.doPostWithHandleError(this,url,1025, parameter);
    }

    /**
     * Runs once, on the first page. Only group_buy changes the bar here: the button label changes,
     * the cart icon and badge are hidden, and the skin drawable "rect_bg" is used, or the orange
     * gradient when the skin has none.
     */
    private void initCartBar(){
        String promotionType = saleDetail.getPromotion_type();

        switch (promotionType) {
            case "group_buy": {
                cartbtn.setText(getString(R.string.tijiaodingdan_woh));
                cartIcon.setVisibility(View.GONE);
                cartCountV.setVisibility(View.GONE);
                Drawable drawable = ThemeHelper.getInstance().getSkinDrawables().get("rect_bg");
                if (drawable != null) {
                    rlCart.setBackground(drawable);
                } else {
                    rlCart.setBackgroundResource(R.drawable.button_p_gradient_bg_orange);
                }
                break;
            }
        }
        // The cart bar is shown only when the status text equals this resource string; otherwise
        // it is hidden.
        if(saleDetail.getPromotion_status().equals(getString(R.string.jinxingzhong_kwa))){
            cartLayout.setVisibility(View.VISIBLE);
        }else {
            cartLayout.setVisibility(View.GONE);
        }
        initListView();
        refreshCartTotal(null);
        // The icon's window position is stored now, after the bar's visibility is set, for later
        // add-to-cart animations.
        cartIcon.getLocationInWindow(cartIconLocation);
        LoadingDialog.dismiss();
    }

    private void submitPromotionCheck() {
        // With nothing selected, a toast is shown and no request is sent.
        if(cartItems==null || cartItems.size()==0){
            ToastUtil.show(this,getString(R.string.gouwuche_oba));
            return;
        }
        LoadingDialog.show( this, "");
        String url = C.BaseUrl;
        Map<String,String> map = new HashMap<String, String>();
        map.put("skey", AppConfig.skey);
        map.put("promotion_id", promotionId);
        // The selections go out as a Gson JSON array under "cart". The reply arrives in
        // networkSuccess under code 410.
        map.put("cart", new Gson().toJson(buildCartList(cartItems)));
        Map<String ,String> parameter = new HashMap<String,String>();
        parameter.put("c", "DingHuo");
        parameter.put("a", "promotionSubmitCheck");
        parameter.put("val", JsonUtils.toJson(map));
        ZenviDexNet.doPostWithHandleError( this,url,410, parameter);
    }

    /**
     * Takes the first, and only, map from each price_id entry. Order follows HashMap iteration,
     * not row order. An empty map gives an empty list.
     */
    private List<Map<String, String>> buildCartList(Map<String, List<Map<String, String>>> cartItems) {
        List<Map<String,String>> cart = new ArrayList<>();
        for (Map.Entry<String,List<Map<String, String>>> entry : cartItems.entrySet()) {
            cart.add(entry.getValue().get(0));
        }
        return cart;
    }

    /**
     * Header and footer are added before setAdapter, which older ListView versions require.
     */
    private void initListView() {
        saleAdapter = new SaleDetailAdapter(buyList, saleDetail.getPromotion_status(), saleDetail.getPromotion_type(), saleDetail.getPromotion_id(), this);
        saleAdapter.setItemListener(itemListener);
        headerView = new SaleDetailListViewHeaderView(this);
        headerView.setViewData(saleDetail);
        buyListV.addHeaderView(headerView);
        footerView = new SaleDetailListViewFooterView(this);
        footerView.setGiftData(giftListener, saleDetail);
        buyListV.addFooterView(footerView);
        buyListV.setAdapter(saleAdapter);
    }

    /**
     * Row callbacks from the adapter; each position indexes buyList.
     */
    private SaleDetailAdapter.ItemListener itemListener = new SaleDetailAdapter.ItemListener() {
        @Override
        public void onGoodsClick(int position, ImageView iv, String name) {
            /**
             * 跳转到商品详情页面
             */
            openGoodsDetail(buyList.get(position).getGoods_id(), iv, name);
        }

        @Override
        public void onEditAction(int type, final SaleDetailResultNew.DataBean.BuyListBean data, final InputView goodsNumberItemView) {
            switch (type){
                // Action 201 opens quantity entry. Outside group_buy this goes through
                // CartGoodsActionHelper with the promotion id and type. For group_buy it opens the
                // custom keyboard on the row's input field.
                case 201:
                    if(!saleDetail.getPromotion_type().equals("group_buy")){
                        cartOperator.openGoodsInput(data.getGoods_id(), "promotionDetail", data.getPrice_id(), saleDetail.getPromotion_id() ,saleDetail.getPromotion_type());
                    }else{
                        // init keyBoardView
                        keyBoardView.setOnDHBKeyBoardViewStatusListener((v, isOpen) -> {
                            if (isOpen) {
                                keyboardTextWatcher = new KeyboardNumberWatcher(this, goodsNumberItemView);
                                goodsNumberItemView.inputEdit.addTextChangedListener(keyboardTextWatcher);
                            } else {
                                goodsNumberItemView.inputEdit.removeTextChangedListener(keyboardTextWatcher);
                                keyboardTextWatcher = null;
                            }
                        });
                        keyBoardView.setRootView(kbRootView);
                        keyBoardView.bindTextView(goodsNumberItemView.inputEdit);
                        keyBoardView.show(goodsNumberItemView.inputEdit);
                    }
                    break;
                default:
                    break;
            }
        }

        // Builds the row's cart map. A quantity above 0 stores it under price_id, replacing any
        // earlier entry for that row; 0 or below removes the entry. The map is then sent through
        // submitCart, and the add animation plays only when the quantity grew.
        @Override
        public void onNumberChange(int position, String quantity, View v) {
            //变化的时候，去更新集合
            SaleDetailResultNew.DataBean.BuyListBean buyListBean = buyList.get(position);
            Map<String, String> cartItem = new HashMap<>();
            cartItem.put("price_id", buyListBean.getPrice_id());
            cartItem.put("goods_id", buyListBean.getGoods_id());
            cartItem.put("options_id", buyListBean.getOptions_id());
            cartItem.put("number", quantity);
            cartItem.put("units", buyListBean.getUnits());
            String price = buyListBean.getGoods_price();
            // The promotion price is used when the row has one; otherwise goods_price is used.
            if (!StringUtils.isEmpty(buyListBean.getPromotion_price())) {
                price = buyListBean.getPromotion_price();
            }
            cartItem.put("price", price);
            // cvsNumber is the unit conversion factor used in the group_buy totals. It is "1" for
            // base units, the multi-unit rate for special rows (staying "1" if there is no
            // multi-unit bean), and conversion_number for other units.
            String cvsNumber = "1";
            if (buyListBean.isSpecial()){
                MultiUnitsBean multiUnitsBean = buyListBean.getMultiUnitsBean();
                if (multiUnitsBean!=null){
                    cvsNumber = multiUnitsBean.getRate_number();
                }
            } else if (!buyListBean.getUnits().equals("base_units")) {
                cvsNumber = buyListBean.getConversion_number();
            }
            cartItem.put("cvsNumber", cvsNumber);

            List<Map<String, String>> list = new ArrayList<>();
            list.add(cartItem);
            if (NumberFormatUtils.toDouble(quantity) > 0) {
                cartItems.put(buyListBean.getPrice_id(), list);
            } else {
                cartItems.remove(buyListBean.getPrice_id());
            }

            //这里需要获取迭代之前的数据
            String originNumberStr = buyList.get(position).getNumber();
            double originNumber = 0;
            if (StringUtils.isNumeric(originNumberStr)) {
                originNumber = Double.valueOf(originNumberStr);
            }
            String curNumberStr = cartItem.get("number");
            double curNumber = 0;
            if (StringUtils.isNumeric(curNumberStr)) {
                curNumber = Double.valueOf(curNumberStr);
            }
            // Submits before the early return, so decreases are sent too.
            submitCart(list);
            if (originNumber >= curNumber) {
                return;
            }
            CartCache.playAddCartAnimation(cartIconLocation, v, cartIcon, rootLayout, SaleDetailActivity.this, () -> {
            });
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageStart(TAG);
        unitPrices.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageEnd(TAG);
    }

    private GiftListAdapter.OnGiftClickListener giftListener= new GiftListAdapter.OnGiftClickListener(){

        @Override
        public void onGoodsClick(int position, ImageView iv, String name) {
            // 跳转到商品详情页面
            openGoodsDetail(saleDetail.getGift_list().get(position).getGoods_id(),iv,name);
        }
    };

    /**
     * Stores the clicked image's drawing cache in AppConfig.goodsBitmap for the detail screen and
     * passes the goods id as "goodsItemId".
     */
    private void openGoodsDetail(String goods_id, ImageView iv, String name) {
        Intent intent = new Intent(this, NewGoodsDetailActivity.class);
        intent.putExtra("goodsItemId", goods_id);
        iv.setDrawingCacheEnabled(true);
        Bitmap drawingCache = iv.getDrawingCache();
        AppConfig.goodsBitmap = drawingCache;
        AppConfig.openActivity(intent, this);
    }

    /**
     * The expected number of buy rows is count minus the gift list size. For example, count 25
     * with 3 gifts gives 22: after two pages of 10 more can load, and after the third, 22 ≥ 22
     * ends loading.
     */
    private void updateLoadState() {
        int count = saleDetail.getCount();
        if (saleDetail.getGift_list() != null){
            count = count - saleDetail.getGift_list().size();
        }
        if (buyList.size() >= count){
            refershLayout.setNoMoreData(true);
        }else {
            refershLayout.setNoMoreData(false);
        }
    }

    @Override
    public void networkFailure(int requestCode, Object error) {
        // Only code 1025 is handled. The page is rolled back so a retry asks for the same page,
        // and the load-more spinner is stopped.
        switch (requestCode) {
            case 1025:
                if (pageIndex > 1) {
                    pageIndex--;
                }
                refershLayout.finishLoadMore();
                break;
        }
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 1025:
                refershLayout.finishLoadMore();
                SaleDetailResultNew saleDetailResult = JsonUtils.fromJsonOrNull(result.toString(), SaleDetailResultNew.class);
                // A reply that doesn't parse, or has no data, rolls the page back and leaves the
                // list unchanged.
                if (saleDetailResult == null || saleDetailResult.getData() == null) {
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    return;
                }
                saleDetail = saleDetailResult.getData();
                buyList.addAll(saleDetail.getBuy_list());
                // prepareBuyList runs over the whole accumulated list on every page, not only the
                // new rows.
                SaleDetailAdapter.prepareBuyList(buyList, saleDetail.getPromotion_id(), saleDetail.getPromotion_type());
                // The first page builds the cart bar and adapter; later pages only notify the
                // adapter.
                if(saleAdapter==null){
                    initCartBar();
                }else{
                    saleAdapter.notifyDataSetChanged();
                }
                updateLoadState();
                break;
            case 410:
                CheckResult checkResult = JsonUtils.fromJsonOrNull(result.toString(), CheckResult.class);
                if (checkResult == null) {
                    return;
                }
                // Opens order confirmation with the check data, the promotion id, isGroupBuy set
                // to true and the same cart JSON rebuilt from cartItems.
                Intent intent = new Intent(this, ConfirmOrderActivity.class);
                intent.putExtra("checkItem", checkResult.getData());
                intent.putExtra("promotion_id",promotionId);
                intent.putExtra("isGroupBuy",true);
                intent.putExtra("cart", new Gson().toJson(buildCartList(cartItems)));
                startActivity(intent);
                break;
        }
    }

    /**
     * 更新全局总价格
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCartTotal(EventCartInfo event) {
        // Starts as the number of distinct price_ids selected; outside group_buy it is replaced by
        // the cached cart's count.
        double cartItemCount = cartItems.size();
        double totalQuantity;
        double totalPrice;
        if ("group_buy".equals(saleDetail.getPromotion_type())) {
            totalQuantity = 0;
            totalPrice = 0;
            for (String key : cartItems.keySet()) {
                List<Map<String, String>> cartSubItems = cartItems.get(key);
                for (Map<String, String> cartSubmitItem : cartSubItems) {
                    double number = NumberFormatUtils.toDouble(cartSubmitItem.get("number"));
                    double price = NumberFormatUtils.toDouble(cartSubmitItem.get("price"));
                    double cvsNumber = NumberFormatUtils.toDouble(cartSubmitItem.get("cvsNumber"));
                    totalPrice += cvsNumber * number * price;
                    totalQuantity += number;
                }
            }
        } else {
            NewCartResult.DataBean cartData = CartCache.getCartData();
            if (cartData != null) {
                cartItemCount = NumberFormatUtils.toDouble(cartData.getCount());
                totalQuantity = NumberFormatUtils.toDouble(cartData.getTotal_quantity());
                totalPrice = NumberFormatUtils.toDouble(cartData.getTotal_money());
                // Cart errors are joined with "；" and shown as one toast.
                if (cartData.getHas_error()) {
                    List<CartBaseInfoResult.CartErrorResponse> errors = cartData.getErrors();
                    StringBuffer errorMessage = new StringBuffer();
                    for (CartBaseInfoResult.CartErrorResponse e : errors) {
                        errorMessage.append(e.message).append("；");
                    }
                    // Drops the trailing separator; when the result is only a separator, no toast
                    // is shown.
                    if (errorMessage.length() > 1) {
                        errorMessage.deleteCharAt(errorMessage.length() - 1);
                        ToastUtil.show(errorMessage.toString());
                    }
                }
            } else {
                totalQuantity = 0;
                totalPrice = 0;
            }
        }
        priceV.setText(CommonUtil.roundPriceBySystem(totalPrice));
        cartCountV.setText(CommonUtil.roundBySystemNoZeroEnd(String.valueOf(cartItemCount), 0));
        // The zero reset affects only the summary line; the badge was already set from the unreset
        // count.
        if (totalQuantity == 0) {
            cartItemCount = 0;
        }
        totleV.setText(getString(R.string.gong_djc) + cartItemCount + getString(R.string.zhongshangpin_sx3) + totalQuantity + getString(R.string.ge_e3c));
    }

    /**
     * One CartCache instance handles every add-to-cart for this screen.
     */
    private CartCache cartSubmitter = new CartCache();

    private void submitCart(List<Map<String, String>> cartItems) {
        String promotionType = saleDetail.getPromotion_type();
        // Outside group_buy, each map becomes a CartRequest tagged with the promotion id and type
        // and is sent to the shared cart. For group_buy, items stay local until checkout, so only
        // the totals are redrawn.
        if (!"group_buy".equals(promotionType)) {
            List<CartRequest> cartRequestItems = new ArrayList<>();
            for (Map<String, String> item : cartItems) {
                CartRequest requestItem = CartRequest.getRequestInstance(item.get("goods_id"),
                        item.get("price_id"),
                        item.get("number"),
                        item.get("units"),
                        saleDetail.getPromotion_id(),
                        saleDetail.getPromotion_type()
                );
                cartRequestItems.add(requestItem);
            }
            cartSubmitter.addToCart(this, cartRequestItems);
        } else {
            refreshCartTotal(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCartEvent(EventAddCartNew event) {
        AdapterRegistrar.refresh(saleAdapter);
    }

    @Override
    public void networkException(int requestCode, Object error, Exception e) {
        // Network exceptions are handed to the shared helper with this activity as the callback.
        CallbackUtils.notifyNetworkFailure(this, requestCode, error, e);
    }

    @Override
    public void permissionDenied(JSONObject result, int requestCode, String sysStatus, String info) {
        CallbackUtils.handlePermissionDenied(this, result, requestCode, sysStatus, info);
    }
}
