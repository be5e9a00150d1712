/*
 * Shows a dialog where the shopper enters quantities for each option of one goods item and adds
 * them to the cart. The constructor takes the goods order, first options, the second-option map
 * and promotions from the options data, and builds the preview image array. onCreate binds the
 * views, injects the presenter, starts a promotion request and lets the presenter drive
 * first-option selection, which rebuilds the option list. Quantity changes are reported by the
 * adapter as position -1 and pass through a debounced emitter that updates the total count and
 * refreshes the presenter. Confirm checks every option row, builds cart requests from the rows
 * that have a number, and submits them; an EventAddCartNew event then shows an error or dismisses
 * the dialog and reports the requests.
 */
package com.rs.dhb.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.rs.dhb.R;
import com.rs.dhb.base.adapter.ExtraInfoAdapter;
import com.rs.dhb.base.adapter.NewAdd2SPCAdapter;
import com.rs.dhb.base.adapter.PromotionTagAdapter;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.goods.view.FirstOptionCallback;
import com.rs.dhb.di.component.InjectComponent;
import com.rs.dhb.common.helper.AdapterRegistrar;
import com.rs.dhb.goods.activity.NewGoodsDetailActivity;
import com.rs.dhb.goods.model.CartRequest;
import com.rs.dhb.goods.model.EventAddCartNew;
import com.rs.dhb.goods.model.ExtraInfo;
import com.rs.dhb.goods.model.GoodsItem;
import com.rs.dhb.goods.model.GoodsOrder;
import com.rs.dhb.goods.model.NGoodsDetailResult;
import com.rs.dhb.goods.model.NOptions;
import com.rs.dhb.goods.model.NOptionsResult;
import com.rs.dhb.goods.model.OrgPromotionBean;
import com.rs.dhb.goods.model.PromotionInfo;
import com.rs.dhb.goods.present.OptionsPresenter;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.ui.snackbar.SnackbarHelper;
import com.rs.dhb.utils.CollaboratorUtil;
import com.rs.dhb.utils.EventBusHelper;
import com.rs.dhb.utils.OrderSyncApi;
import com.rs.dhb.web.js.AdapterClickListener;
import com.rs.dhb.web.js.ResultCallback;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.collection.CollectionUtils;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.keyboard.DHBKeyBoardView;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.view.RealHeightListView;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.goods.columns.GoodsColumnCache;
import store.cart.CartCache;

public class NewAdd2SPCDialog2 extends Dialog {

    /**
     * Receives the cart requests after a successful add event; it may be null, which
     * onAddCartEvent checks.
     */
    protected ResultCallback resultCallback;
    private Activity activity;
    @BindView(R.id.goods_img)
    ImageView goodsImgV;
    @BindView(R.id.goods_name)
    protected TextView goodsNameV;
    @BindView(R.id.order_num_unit)
    TextView goodsStartNumUnitV;
    @BindView(R.id.close)
    View closeBtn;
    @BindView(R.id.list_sub_v)
    ListView listView;
    @BindView(R.id.totalCountTv)
    TextView totalCountTv;
    @BindView(R.id.info_lv)
    RealHeightListView infoLv;
    @BindView(R.id.goodsBatchView)
    GoodsBatchView goodsBatchView;
    @BindView(R.id.topMaskView)
    View topMaskView;
    @BindView(R.id.dialog_new_goods_add_confirm_btn)
    protected SkinTextView confirmBtn;
    @BindView(R.id.dialog_new_goods_tip_layout)
    RelativeLayout tip_layout;
    @BindView(R.id.dialogRootView)
    RelativeLayout dialogRootView;
    /**
     * Replaced by a new instance each time the option list changes, and null until the first list
     * is bound, which refreshAdapter guards against.
     */
    protected NewAdd2SPCAdapter adapter;
    private NOptionsResult.NOptionsData optionsData;
    protected GoodsOrder goodsOrder;
    /**
     * Maps an option key to its rows. Validation, cart building, the out-of-stock check and
     * promotion updates walk every list here, not just currentOptions.
     */
    protected Map<String, List<NOptions>> secondOptions;
    private ImagePreviewDialog optionsPopup;
    /**
     * Slot 0 holds the main goods picture and the remaining slots hold one picture per option. It
     * stays null when there are no first options and the "-1" list is empty.
     */
    private String[] optionImages;
    private List<NOptionsResult.FirstOption> firstOptions;
    /**
     * Set by the presenter's first-option callback, null until then, and passed to every new
     * adapter.
     */
    protected NOptionsResult.FirstOption selectedFirstOption;
    protected List<NOptions> currentOptions = new ArrayList<>();

    @BindView(com.rs.maitengtiyu.com.R.id.keyBoardView)
    DHBKeyBoardView keyBoardView;

    @Inject
    OptionsPresenter presenter;
    @BindView(R.id.layout1)
    FrameLayout layout1;
    @BindView(R.id.tag_layout)
    protected TagFlowLayout tagLayout;
    @BindView(R.id.prom_layout)
    LinearLayout promLayout;

    /**
     * Index into optionImages for the preview; it starts at 0, the main picture.
     */
    private int selectedPosition;

    /**
     * Built once on the first refresh request and kept, so later requests reuse the same debounce
     * pipeline.
     */
    private Observable totalCountSubscription;

    /**
     * Captured when the pipeline is first subscribed; later refresh requests push through it.
     */
    private io.reactivex.ObservableEmitter<String> totalCountEmitter;

    private List<NGoodsDetailResult.Promotion> promotions = new ArrayList<>();
    private List<CartRequest> cartRequests = new ArrayList<>();
    /**
     * Position -1 signals a quantity change; any other position carries an image URL in data.
     */
    protected AdapterClickListener optionClickListener = new AdapterClickListener() {
        @Override
        public void adapterViewClicked(int position, View v, Object data) {
            if (position == -1) {
                scheduleTotalCountRefresh();
            }
            else {
                // Null data becomes an empty string, so no image is loaded and selectedPosition
                // keeps its value.
                String url = data == null ? "" : data.toString();
                if (!StringUtils.isEmpty(url)) {
                    loadGoodsImage(url);
                    // Offset by one because slot 0 of optionImages holds the main goods picture
                    // and option pictures start at index 1. With first options, the array holds
                    // first-option pictures, so the selected first option is used.
                    if (CollectionUtils.isEmpty(firstOptions)) {
                        // For example, clicking row 2 gives selectedPosition 3, and
                        // optionImages[3] is the picture of options.get(2).
                        selectedPosition = position + 1;
                    }
                    else {
                        // If no first option is selected yet, indexOf returns -1, so
                        // selectedPosition becomes 0, the main picture.
                        selectedPosition = firstOptions.indexOf(selectedFirstOption) + 1;
                    }
                }
            }
        }

        @Override
        public void valueChange(int position, Object data) {

        }
    };

    public NewAdd2SPCDialog2(Context context) {
        super(context);
    }

    /**
     * Expects optionsData with a goods order. When there are no first options, the second-option
     * map must also be present, because buildOptionImages reads it here.
     */
    public NewAdd2SPCDialog2(NOptionsResult.NOptionsData optionsData, ResultCallback resultCallback, Activity activity, int themeResId) {
        super(activity, themeResId);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.optionsData = optionsData;
        goodsOrder = optionsData.getGoods_order();
        firstOptions = optionsData.getFirst_option();
        secondOptions = optionsData.getSecond_option();
        // May be null; addBuyPresentViews checks for an empty list before iterating.
        promotions = optionsData.getGoods_order().getPromotion_list();
        this.resultCallback = resultCallback;
        this.activity = activity;
        buildOptionImages();
    }

    private void bindBatchView(){
        // Reads the adapter's current list, so it must run after a new adapter is created and
        // bound.
        goodsBatchView.bind(keyBoardView,adapter.getOptionsList(),goodsOrder,adapter);
        initListDivider();
    }

    private void initListDivider(){
       new r.e.a.a.e.b(listView,goodsBatchView).c(2).b(Color.parseColor("#D0D0D0")).a();
    }

    private void bindAdapterToListView(){
        listView.setAdapter(adapter);
        adapter.setKeyBoard(keyBoardView);
    }

    /**
     * Expects a list under optionId. The steps run in order: create the adapter, refill
     * currentOptions, bind the list view, then bind the batch view.
     */
    private void loadOptionsFor(String optionId){
        createAdapter();
        currentOptions.clear();
        currentOptions.addAll(secondOptions.get(optionId));
        bindAdapterToListView();
        bindBatchView();
    }

    /**
     * Replaces the previous requests. It scans every option list and includes only rows with a
     * non-null number, so rows left empty are never sent.
     */
    private void buildCartRequests() {
        cartRequests.clear();
        for (String key : secondOptions.keySet()) {
            List<NOptions> list = secondOptions.get(key);
            for (NOptions nOptions : list) {
                if (nOptions.getNumber() != null) {
                    CartRequest cr = CartRequest.getRequestInstance(
                            goodsOrder.getGoods_id(),
                            nOptions.getPrice_id(),
                            nOptions.getNumber(),
                            nOptions.getUnits(),
                            nOptions.getGoodsPromotion()
                    );
                    cartRequests.add(cr);
                }
            }
        }
    }

    /**
     * Runs on an io thread from applyOrgPromotion. It copies order-level inventory, selling and
     * unit settings into each row and restores the cached cart unit and number. An exception stops
     * the loop with earlier rows already updated and is only printed.
     */
    protected void applyPromotionToOptions(GoodsItem.GoodsPromotion goodsPromotion) {
        try {            
            for (String key : secondOptions.keySet()) {
                List<NOptions> list = secondOptions.get(key);
                for (NOptions nOptions : list) {
                    applyDefaultPromotion(goodsPromotion, nOptions);

                    nOptions.setInventory_control(goodsOrder.getInventory_control());
                    nOptions.setIs_double_sell(goodsOrder.getIs_double_sell());
                    nOptions.setBase_units(goodsOrder.getBase_units());
                    nOptions.setMiddle_units(goodsOrder.getMiddle_units());
                    nOptions.setContainer_units(goodsOrder.getContainer_units());
                    nOptions.setUnits(nOptions.getCacheCartUnits());
                    String number = nOptions.getCacheCartNumber();
                    // Turns an empty cached number into null so that buildCartRequests skips the
                    // row.
                    if (TextUtils.isEmpty(number)) {
                        number = null;
                    }
                    nOptions.setNumber(number);
                    nOptions.setMulti_id(goodsOrder.getMulti_id());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyDefaultPromotion(GoodsItem.GoodsPromotion goodsPromotion, NOptions nOptions) {
        // With no default promotion on the row, id "0" and an empty type are used.
        String promotion_id = "0", promotion_type = "";
        if (nOptions.getDefault_promotion() != null) {
            promotion_id = nOptions.getDefault_promotion().getPromotion_id();
            promotion_type = nOptions.getDefault_promotion().getPromotion_type();
        }
        // Copy the promotion through JSON so each option gets its own instance
        GoodsItem.GoodsPromotion clone = (GoodsItem.GoodsPromotion) JsonUtils.fromJson(
                com.alibaba.fastjson.JSON.toJSONString(goodsPromotion),
                GoodsItem.GoodsPromotion.class
        );
        // Each row's copy gets that row's own default promotion.
        clone.setDefault_promotion(GoodsItem.DefaultPromotion.getInstance(promotion_id, promotion_type));
        nOptions.setGoodsPromotion(clone);
    }

    /**
     * Shows the count string exactly as OrderSyncApi emits it; the subscription is not kept.
     */
    private void updateTotalCount() {
        OrderSyncApi.getTotalCount(optionsData)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String totalCount) throws Exception {
                        totalCountTv.setText(totalCount);
                    }
                });
    }

    /**
     * The popup is created once and reused until onDetachedFromWindow clears it. position picks
     * which optionImages entry is shown first.
     */
    private void showOptionsPopup(int position) {
        if (optionsPopup == null) {
            optionsPopup = new ImagePreviewDialog(getContext(), optionImages);
            optionsPopup.setAnimationStyle(R.style.DialogAnim);
        }
        optionsPopup.show(dialogRootView, position);
    }

    /**
     * Sums the base-unit quantity over all rows, first letting any row with an error message
     * adjust its number. The adapter is then refreshed so adjusted numbers appear. If an
     * order-level error exists for the total, a snackbar shows it and submission stops. If any row
     * error remains, it stops without a message; otherwise the items are added.
     */
    private void validateAndSubmit() {
        double total = 0;
        for (String key : secondOptions.keySet()) {
            List<NOptions> list = secondOptions.get(key);
            for (NOptions nOptions : list) {
                if (!TextUtils.isEmpty(nOptions.getOptionErrorMsg())){
                    nOptions.adjustOptionNumber();
                    total += nOptions.getBaseUnitNum();
                }
                else {
                    total += nOptions.getBaseUnitNum();
                }
            }
        }
        refreshAdapter();
        String errorMsg = goodsOrder.getErrorMsg(total);
        if (!TextUtils.isEmpty(errorMsg)){
            showErrorSnackbar(errorMsg);
            return;
        }
        if (optionsData.isExistErrorItem()){
            return;
        }
        addToCart();
    }

    /**
     * An empty request list closes the dialog without a network call; otherwise the dialog stays
     * open while CartCache submits.
     */
    private void addToCartOrDismiss() {
        if (cartRequests == null || cartRequests.isEmpty()) {
            dismiss();
        }
        else {
            cartRequester.addToCart(getContext(), cartRequests);
        }
    }

    /**
     * Inflates one row for each "buy_present" promotion and makes the promotion layout visible
     * once any row is added.
     */
    private void addBuyPresentViews() {
        if (!CollectionUtils.isEmpty(promotions)) {
            for (NGoodsDetailResult.Promotion promotion : promotions) {
                if (promotion.getPromotion_type().equals("buy_present")) {
                    RelativeLayout promt = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_promot_layout, null);
                    TextView tag = promt.findViewById(R.id.tag);
                    TextView promt_name = promt.findViewById(R.id.promt_name);
                    tag.setText(AppConfig.appContext.getString(R.string.maizeng_z2u));
                    promt_name.setText(promotion.getPromotion_name());
                    promLayout.addView(promt);
                    promLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // Emits on every change and refreshes the total count after a 100 ms pause
    private void scheduleTotalCountRefresh() {
        // On the first call, subscribing runs the ObservableOnSubscribe at once, which emits and
        // captures the emitter; later calls emit through that emitter. With the debounce, three
        // changes within 100 ms produce a single refresh on the main thread.
        try {
            if (totalCountSubscription == null) {
                totalCountSubscription = Observable.create(
                        new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(io.reactivex.ObservableEmitter<String> emitter) {
                                // This initial emission means the call from onCreate also triggers
                                // the first total count and presenter refresh.
                                emitter.onNext("");
                                totalCountEmitter = emitter;
                            }
                        }
                )
                        .debounce(100L, TimeUnit.MILLISECONDS)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                totalCountSubscription.subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                updateTotalCount();

                                loadData();
                            }
                        }
                );
            } else {
                // Relies on the emitter captured during the first subscribe.
                totalCountEmitter.onNext("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * An empty URL shows invalid2 directly. Otherwise invalid is the placeholder while loading and
     * invalid2 is shown on error; both paths round corners using the common_image_radius
     * dimension.
     */
    protected void loadGoodsImage(String url) {
        if (StringUtils.isEmpty(url)) {
            ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(activity)
                    .load(R.drawable.invalid2)
                    .transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners((int) activity.getResources().getDimension(R.dimen.common_image_radius)))
            ).into(goodsImgV);
        }
        else {
            ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(activity)
                    .load(url).placeholder(R.drawable.invalid))
                    .error(R.drawable.invalid2))
                    .transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners((int) activity.getResources().getDimension(R.dimen.common_image_radius)))
            ).into(goodsImgV);
        }
    }

    /**
     * Animates the owning activity's window, not the dialog, over 200 ms. show dims it from 1 to
     * 0.4 and dismiss restores it from 0.4 to 1.
     */
    private void animateWindowAlpha(float start, float end) {
        final android.view.Window window = activity.getWindow();
        ValueAnimator va = ValueAnimator.ofFloat(start, end);
        va.setDuration(200);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = (float)animation.getAnimatedValue();
                window.setAttributes(lp);
            }
        });
        va.start();
    }

    /**
     * The snackbar is made inside the tip layout with orange colours, and its margins are set
     * relative to the confirm button.
     */
    protected void showErrorSnackbar(String message) {
        Snackbar snack = SnackbarHelper.make(tip_layout, message, getContext().getResources().getColor(R.color.orange1), getContext().getResources().getColor(R.color.orange4));
        SnackbarHelper.setMargins(confirmBtn, 0, 0, 0, snack).show();
    }

    /**
     * Unregistering first stops further cart events; every close path, including the back key and
     * close clicks, ends here.
     */
    @Override
    public void dismiss() {
        EventBusHelper.unregister(this);
        animateWindowAlpha(0.4f, 1.0f);
        super.dismiss();
    }

    /**
     * For example, three first options give an array of four: the main picture followed by each
     * first option's picture.
     */
    private void buildOptionImages() {
        if (CollectionUtils.isEmpty(firstOptions)) {
            List<NOptions> options = secondOptions.get("-1");
            if (!CollectionUtils.isEmpty(options)) {
                optionImages = new String[options.size() + 1];
                optionImages[0] = goodsOrder.getGoods_picture();
                for (int i = 0; i < options.size(); i++) {
                    NOptions o = options.get(i);
                    optionImages[i + 1] = o.getGoods_picture();
                }
            }
        }
        else {
            optionImages = new String[firstOptions.size() + 1];
            optionImages[0] = goodsOrder.getGoods_picture();
            for (int i = 0; i < firstOptions.size(); i++) {
                NOptionsResult.FirstOption o = firstOptions.get(i);
                optionImages[i + 1] = o.getGoods_picture();
            }
        }
    }

    private void loadData() {
        presenter.refresh();
    }    

    /**
     * Runs on the main thread. An error message shows a snackbar and keeps the dialog open. A null
     * event or an empty message dismisses the dialog and passes 9999 and the sent requests to the
     * callback. The adapter is refreshed through AdapterRegistrar in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCartEvent(EventAddCartNew event) {
        if (event != null && !TextUtils.isEmpty(event.error_message))
            showErrorSnackbar(event.error_message);
        else {
            dismiss();
            if (resultCallback != null) {
                resultCallback.callBack(9999, cartRequests);
            }
        }

        AdapterRegistrar.refresh(adapter);
    }

    protected void bindGoodsName() {
        goodsNameV.setText(goodsOrder.getGoods_name());
    }

    /**
     * Returns false as soon as any row in any list has the out-of-stock flag "F". An empty map
     * returns true, which disables confirm.
     */
    protected boolean isAllOutOfStock() {
        for (String key : secondOptions.keySet()) {
            List<NOptions> list = secondOptions.get(key);
            for (NOptions nOptions : list) {
                if (nOptions.getIs_out_of_stock().equals("F"))
                    return false;
            }
        }
        return true;
    }

    /**
     * The content view must be set before ButterKnife binds, and injection must happen before the
     * presenter is used by bindFirstOptions and by the refresh that scheduleTotalCountRefresh
     * triggers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.dialog_new_goods_add);
        ButterKnife.bind(this);
        InjectComponent.getInstance().inject(this);
        initViews();
        requestPromotions(goodsOrder.getGoods_id());
        // When a first option is chosen, its option list replaces the current one and its picture
        // becomes the goods image.
        presenter.bindFirstOptions(dialogRootView, optionsData, new FirstOptionCallback() {
            @Override
            public void onFirstOptionSelected(@org.jetbrains.annotations.NotNull NOptionsResult.FirstOption firstOption) {
                selectedFirstOption = firstOption;
                loadOptionsFor(firstOption.getOptions_id());
                loadGoodsImage(firstOption.getGoods_picture());
            }
        });
        scheduleTotalCountRefresh();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        optionsPopup = null;
    }

    /**
     * The back key is routed through dismiss so the window alpha is restored and the EventBus
     * registration is removed.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each adapter receives the shared currentOptions list, the order, the selected first option
     * and the click listener.
     */
    protected void createAdapter(){
        adapter = new NewAdd2SPCAdapter(currentOptions,goodsOrder,selectedFirstOption,optionClickListener);
    }

    /**
     * Dims the activity and registers for cart events only after the dialog is shown.
     */
    @Override
    public void show() {
        super.show();
        animateWindowAlpha(1f, 0.4f);
        EventBusHelper.register(this);
    }

    protected void hideKeyboard(){
        keyBoardView.hide();
    }

    /**
     * One handler switches on the clicked view's id. Ids not listed, such as the root view,
     * consume the click with no action.
     */
    private class DialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout1:
                    openGoodsDetail();
                    break;
                case R.id.close:
                case R.id.topMaskView:
                    dismiss();
                    break;
                case R.id.dialog_new_goods_add_confirm_btn:
                    validateAndSubmit();
                    break;
            }
        }
    }

    @SuppressLint("SetTextI18n")
    protected void initViews(){
        keyBoardView.setRootView(findViewById(R.id.id_kb_root));
        dialogRootView.setOnClickListener(new DialogClickListener());
        layout1.setOnClickListener(new DialogClickListener());
        closeBtn.setOnClickListener(new DialogClickListener());
        topMaskView.setOnClickListener(new DialogClickListener());
        confirmBtn.setOnClickListener(new DialogClickListener());
        confirmBtn.bringToFront();

        // Tapping the goods image opens the preview at the picture last chosen through
        // optionClickListener.
        goodsImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsPopup(selectedPosition);
            }
        });

        loadGoodsImage(goodsOrder.getGoods_picture());
        bindGoodsName();

        // Order tips are shown only for collaborators or when is_diff_price is "F".
        if (CollaboratorUtil.isCollaborator() || "F".equals(goodsOrder.getIs_diff_price())) goodsStartNumUnitV.setText(goodsOrder.getOrderTips());
        // The "-2" list takes precedence. Without it, the "-1" list is used when there are no
        // first options. Otherwise the list waits for the presenter's first-option callback.
        if (secondOptions.get("-2") != null) {
            currentOptions.addAll(secondOptions.get("-2"));
            createAdapter();
            bindAdapterToListView();
            bindBatchView();
        }
        else if (firstOptions == null || firstOptions.size() == 0) {
            currentOptions.addAll(secondOptions.get("-1"));
            createAdapter();
            bindAdapterToListView();
            bindBatchView();
        }

        confirmBtn.setOnClickListener(new DialogClickListener());
        // When every option is out of stock, confirm is disabled and drawn grey.
        if (isAllOutOfStock()) {
            confirmBtn.setEnabled(false);
            confirmBtn.setBackgroundResource(R.drawable.bg_m_common_btn_gray);
        }
        addBuyPresentViews();
        // Extra info rows come from the order's nested columns, and the list is hidden when there
        // are none.
        List<ExtraInfo> list =  ExtraInfo.getList(GoodsColumnCache.buildNestedColumns(goodsOrder));
        if (!CollectionUtils.isEmpty(list)){
            ExtraInfoAdapter extraInfoAdapter = new ExtraInfoAdapter(list,Integer.MAX_VALUE);
            infoLv.setAdapter(extraInfoAdapter);
            infoLv.setVisibility(View.VISIBLE);
        }else {
            infoLv.setVisibility(View.GONE);
        }
    }

    protected void openGoodsDetail() {
        NewGoodsDetailActivity.start(activity, goodsOrder.getGoods_id());
    }

    /**
     * Posts to the base URL with controller, action and a JSON val holding skey and the goods id.
     * Request code 466 lets netCallback match the reply.
     */
    public void requestPromotions(String goods_id) {
        String url = C.BaseUrl;
        Map<String, String> params = new HashMap<>();
        params.put("skey", AppConfig.skey);
        params.put("goods_id", goods_id);

        Map<String, String> getParams = new HashMap<>();
        getParams.put("c", "Promotion");
        getParams.put("a", "goodsPromotion");
        getParams.put("val", JsonUtils.toJson(params));

        ZenviDexNet.doPostNoHandleError(getContext(),netCallback, url, 466, getParams);
    }

    /**
     * Only request code 466 is handled on success. Failure is ignored, while permission denial and
     * exceptions are handed to CallbackUtils.
     */
    private NetworkCallback netCallback = new NetworkCallback() {
        @Override
        public void networkSuccess(int requestCode, Object result) {
            switch (requestCode) {
                case 466:
                    if (result != null) {
                        // The reply string is parsed into a bean, and processing continues only
                        // when the bean and its data exist.
                        OrgPromotionBean orgPromotionBean = (OrgPromotionBean) JsonUtils.fromJson(result.toString(), OrgPromotionBean.class);
                        if (orgPromotionBean != null && orgPromotionBean.getData() != null) {
                            applyOrgPromotion(orgPromotionBean);
                        }
                    }
                    break;
            }
        }

        @Override
        public void networkFailure(int requestCode, Object result) {

        }

        @Override
        public void permissionDenied(JSONObject jsonObject, int requestCode, String strErrorCode, String msg) {
            CallbackUtils.handlePermissionDenied(this, jsonObject, requestCode, strErrorCode, msg);
        }

        @Override
        public void networkException(int requestCode, Object result, Exception exception) {
            CallbackUtils.notifyNetworkFailure(this, requestCode, result, exception);
        }

        // Looks up this goods id's promotion in the reply and applies it to every row on an io
        // thread. Back on the main thread it refreshes the adapter and shows promotion tags,
        // hiding them when there are none or goods tags are configured hidden.
        protected void applyOrgPromotion(OrgPromotionBean orgPromotionBean) {
            GoodsItem.GoodsPromotion model_ = (GoodsItem.GoodsPromotion) orgPromotionBean.getData().get(goodsOrder.getGoods_id());
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(@io.reactivex.annotations.NonNull io.reactivex.ObservableEmitter<String> emitter) throws Exception {
                    applyPromotionToOptions(model_);
                    emitter.onNext("");
                    emitter.onComplete();
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            refreshAdapter();
                            List<PromotionInfo> infos = PromotionInfo.getPromotions(null, goodsOrder.getGoods_type(), goodsOrder.getGoods_new_type(), model_);
                            if (CollectionUtils.isEmpty(infos) || GoodsColumnCache.isGoodsTagsHidden(goodsOrder)) {
                                tagLayout.setVisibility(View.GONE);
                            }
                            else {
                                tagLayout.setVisibility(View.VISIBLE);
                                PromotionTagAdapter promotionTagAdapter = new PromotionTagAdapter(infos);
                                tagLayout.setAdapter(promotionTagAdapter);
                            }
                        }
                    });
        }
    };

    private CartCache cartRequester = new CartCache();
    /**
     * Rebuilds the requests from the current rows before submitting, so each confirm sends the
     * latest quantities.
     */
    protected void addToCart() {
        buildCartRequests();
        addToCartOrDismiss();
    }
}
