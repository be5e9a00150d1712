/*
 * Shows one order to a manager and drives the actions that can be taken on it. onStart reads the
 * order id, company id and union flag from the arguments and posts a detail request. The fragment
 * is its own NetworkCallback, and networkSuccess routes each response by request code: the detail
 * response (1090) is stored in orderData and rendered by showOrderDetail, and most write actions
 * finish by reloading that detail. Clicks and more-menu entries either hand an ACTION_* code to
 * the host MOrderDetailActivity's actionHandler, or open a dialog whose action number comes back
 * through dialogResultListener and picks the request to send. Union mode hides most editing
 * controls after every status refresh, and a few static fields on MHomeActivity and
 * MOrderDetailActivity are written here for other screens to read.
 */
package rs.dhb.manager.order.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.CommonX5ManagerWebViewActivity;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.adapter.PriceComponentAdapter;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.dialog.date.DatePickerHelper;
import com.rs.dhb.order.model.OrderExtendResult;
import com.rs.dhb.order.model.ShipsContent;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.tools.okhttp.RxExtensionsKt;
import com.rs.dhb.tools.okhttp.domain.DomainManager;
import com.rs.dhb.view.ShippingFeeDialog;
import com.rs.dhb.view.SpecialPriceDialog;
import com.rs.dhb.web.js.ResultCallback;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.util.PreferenceUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.zenvidex.dhbplugin.view.RealHeightListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;

import org.json.JSONObject;

import app.order.action.OrderActionMenu;
import app.order.action.OrderShareHelper;
import rs.dhb.manager.Utils.PermissionUtils;
import com.rs.dhb.tools.okhttp.ApiClient;
import rs.dhb.manager.custom.activity.MCustomActivity;
import rs.dhb.manager.home.activity.MHomeActivity;
import rs.dhb.manager.home.activity.ReturnListHelper;
import rs.dhb.manager.home.model.CommonMCustom;
import rs.dhb.manager.order.model.MOrderAddressModel;
import rs.dhb.manager.order.model.MOrderDetailResult;
import rs.dhb.manager.order.model.MOrderEditBaseInfo;
import rs.dhb.manager.order.model.MSubmitReturnModel;
import rs.dhb.manager.placeod.activity.MCartActivity;
import rs.dhb.manager.placeod.activity.MNewPlaceODActivity;
import rs.dhb.manager.view.CommonDialog;
import rs.dhb.manager.view.DHBDialogNew;
import rs.dhb.manager.view.MOrderDetailInterceptView;
import rs.dhb.manager.view.SyncPreviewrDialog;
import rs.dhb.manager.view.popup.DHBBottomGridPopup;

public class MOrderDetailFragment extends DHBFragment implements NetworkCallback {

    /**
     * Log tag constant; nothing in this class reads it.
     */
    public static final String TAG7 = "MOrderDetailFragment";
    /**
     * Codes passed as the first argument of the host's actionHandler.handleAction; the host
     * decides what each one opens, and this class only picks the code and the payload.
     */
    public static final int ACTION_STATUS = 100;
    public static final int ACTION_PAY = 200;
    public static final int ACTION_OUT_STORE = 400;
    public static final int ACTION_INVOICE = 500;
    public static final int ACTION_EXTRA = 600;
    public static final int ACTION_LOG = 700;
    public static final int ACTION_GOODS = 800;
    public static final int ACTION_ADDRESS = 900;
    public static final int ACTION_MESSAGE = 1200;
    /**
     * The layout root; networkSuccess sets its intercept flag to true when the server returns an
     * order with an empty id, and back to false for a valid order.
     */
    @BindView(R.id.order_detail_whole_v_layout)
    MOrderDetailInterceptView rootView;
    @BindView(R.id.confirm_received)
    Button mBtnConfirmReceived;
    @BindView(R.id.order_detail_out_store)
    Button mButtonOutStore;
    @BindView(R.id.cancle_ships)
    Button mButtonCancelShips;
    @BindView(R.id.cancle_send)
    Button mButtonCancelSend;
    @BindView(R.id.order_detail_send)
    Button mBtnSend;
    @BindView(R.id.order_detail_back)
    Button btnBack;
    @BindView(R.id.order_detail_audit_price)
    Button btnAuditPrice;
    @BindView(R.id.order_detail_let_msg)
    Button btnLet;
    @BindView(R.id.iss_layout)
    LinearLayout issLayout;
    @BindView(R.id.order_detail_outstore_layout)
    LinearLayout outStoreLayout;
    @BindView(R.id.order_detail_invoice_aw)
    ImageView invoiceArw;
    @BindView(R.id.remark_sub_layout)
    RelativeLayout remarkSubLayout;
    @BindView(R.id.remark_layout)
    FrameLayout remarkLayout;
    @BindView(R.id.remark_aw)
    TextView noRemarkV;
    @BindView(R.id.remark_content_tv)
    TextView remarkV;
    @BindView(R.id.clear_aw)
    ImageView clearAw;
    @BindView(R.id.order_detail_od_aw)
    ImageView clearAw1;
    @BindView(R.id.shr_aw)
    ImageView clearAw2;
    @BindView(R.id.order_detail_opr_layout)
    RelativeLayout operateLayout;
    @BindView(R.id.order_detail_account_notpaid2)
    TextView order_detail_account_notpaid2;
    @BindView(R.id.order_detail_account_notpaid_layout)
    View order_detail_account_notpaid_layout;
    @BindView(R.id.order_detail_pend_receipt_price2)
    TextView order_detail_pend_receipt_price2;
    @BindView(R.id.order_detail_pend_receipt_price_layout)
    View order_detail_pend_receipt_price_layout;
    @BindView(R.id.order_detail_has_pay1_layout)
    View order_detail_account_paid_layout;
    @BindView(R.id.order_detail_invoice_layout)
    RelativeLayout invoiceLayout;
    @BindView(R.id.order_detail_invoice)
    TextView invoiceV;
    @BindView(R.id.order_detail_need_pay2)
    TextView needPayV;
    @BindView(R.id.order_detail_pay_status2)
    TextView partPayV;
    @BindView(R.id.order_detail_pay_rcd_layout)
    RelativeLayout payRecordLayout1;
    @BindView(R.id.message_layout)
    FrameLayout messageLayout;
    @BindView(R.id.ivMoreAction)
    View ivMoreAction;
    @BindView(R.id.ly_num_tv)
    TextView msgCountV;
    @BindView(R.id.ly_content_tv)
    TextView msgContentV;
    @BindView(R.id.order_detail_extra_layout)
    LinearLayout extraLayout;
    @BindView(R.id.order_detail_extra)
    TextView extraCountV;
    @BindView(R.id.dail_btn)
    ImageView agentDailBtn;
    @BindView(R.id.c_dail_btn)
    ImageView shrDailBtn;
    @BindView(R.id.rl_customer_type)
    RelativeLayout rlCustomerType;
    @BindView(R.id.lay_receive_addr)
    FrameLayout layReceiveAddr;
    @BindView(R.id.order_detail_od_get_timeimg_layout)
    LinearLayout getGoodsTimeLayout;
    @BindView(R.id.order_detail_od_status_layout)
    RelativeLayout statusLayout;
    @BindView(R.id.order_detail_od_time2)
    TextView orderCTimeV;
    @BindView(R.id.order_detail_od_status2)
    TextView orderStatusV;
    @BindView(R.id.order_detail_od_number2)
    TextView orderNumV;
    @BindView(R.id.order_detail_cancle)
    Button btnCancel;
    @BindView(R.id.rlClientInfo)
    View rlClientInfo;
    @BindView(R.id.order_detail_od_sh)
    TextView orderJudgeBtn;
    @BindView(R.id.order_detail_od_je)
    TextView priceNameV;
    @BindView(R.id.order_detail_od_price)
    TextView orderPriceV;
    @BindView(R.id.order_detail_od_gds_l)
    RelativeLayout orderGoodsLayout;
    @BindView(R.id.order_detail_od_g_count)
    TextView orderGoodsCountV;
    @BindView(R.id.order_detail_od_sd_method)
    TextView sendMethodV;
    @BindView(R.id.order_detail_od_get_time)
    TextView sendTimeV;
    @BindView(R.id.order_detail_od_get_time_t)
    TextView issTimeV;
    @BindView(R.id.order_detail_od_get_time_aw)
    ImageView sendTimeArw;
    @BindView(R.id.order_detail_od_sd_record)
    TextView outSendGoodsCountV;
    @BindView(R.id.order_detail_neibu_layout)
    FrameLayout customLayout;
    @BindView(R.id.kename_tv)
    TextView clientNameV;
    @BindView(R.id.com_name_tv)
    TextView shrClientNameV;
    @BindView(R.id.shr_area_tv)
    TextView shrAreaNameV;
    @BindView(R.id.nb_contact_aw)
    TextView innerConV;
    @BindView(R.id.inner_layout)
    FrameLayout innerLayout;
    @BindView(R.id.inner_sub_layout)
    RelativeLayout innerSubLayout;
    @BindView(R.id.nb_comunite_tv)
    TextView nbCommuniteV;
    @BindView(R.id.area_tv)
    TextView areaNameV;
    @BindView(R.id.clear_tv)
    TextView clearMethodV;
    @BindView(R.id.agent_tv)
    TextView agentTypeV;
    @BindView(R.id.agent_num_tv)
    TextView agentAccountV;
    @BindView(R.id.c_name_tv)
    TextView shrNameV;
    @BindView(R.id.c_num_tv)
    TextView shrPhoneV;
    @BindView(R.id.line2)
    TextView line2;
    /**
     * These two divider views are looked up by ids from the com.lihang R class rather than the
     * app's own R class, so they bind only if the inflated layout uses those ids.
     */
    @BindView(com.lihang.R.id.line1)
    TextView line1;
    @BindView(com.lihang.R.id.line3)
    TextView line3;
    @BindView(R.id.line4)
    TextView line4;
    @BindView(R.id.line5)
    RelativeLayout line5;
    @BindView(R.id.line_customer)
    RelativeLayout lineCustomer;
    @BindView(R.id.price_lv)
    RealHeightListView priceLv;
    @BindView(R.id.skf_copy)
    TextView skf_copy;
    @BindView(R.id.xgyf_btn)
    TextView xgyfBtn;
    @BindView(R.id.sqtpj_btn)
    TextView sqtpjBtn;
    /**
     * The views from here to the passthrough text show the extended order fields loaded by
     * loadIssOrderExtend; showOrderExtend hides each row whose value is empty.
     */
    @BindView(R.id.worktask_layout)
    ConstraintLayout worktaskLayout;
    @BindView(R.id.work_task)
    TextView workTask;
    @BindView(R.id.cost_layout)
    RelativeLayout costLayout;
    @BindView(R.id.cost)
    TextView cost;
    @BindView(R.id.mll_layout)
    RelativeLayout mllLayout;
    @BindView(R.id.mll)
    TextView mll;
    @BindView(R.id.passthrough_layout)
    RelativeLayout passthroughLayout;
    @BindView(R.id.passthrough)
    TextView passthrough;
    @BindView(R.id.buy_again_btn)
    Button btnBuyAgain;

    /**
     * Read from the arguments in onStart; used for reloads, reorder, messages, the ISS extension
     * request and the delivery-date update, even before orderData exists.
     */
    private String orderId;
    /**
     * Last rendered detail payload; null until the first 1090 response arrives, so every handler
     * that reads it depends on that load having finished.
     */
    private MOrderDetailResult.MOrderDetailData orderData;
    private String companyId;
    /**
     * Chooses the server action used by loadOrderDetail and makes applyUnionView hide the editing
     * controls.
     */
    private boolean isUnionMode;
    /**
     * Builds the bottom popup of extra actions; its item titles are resolved to work through
     * ActionMenuMap.
     */
    private OrderActionMenu orderMoreMenuHelper = new OrderActionMenu();

    /**
     * The bundle keys "id", "company_id" and "isUnion" must match the keys onStart reads back;
     * arguments are used so the values survive the fragment being recreated.
     */
    public static MOrderDetailFragment newInstance(String ordersId, String companyId, boolean isUnionMode) {
        MOrderDetailFragment mOrderDetailFragment = new MOrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", ordersId);
        bundle.putString("company_id", companyId);
        bundle.putBoolean("isUnion", isUnionMode);
        mOrderDetailFragment.setArguments(bundle);
        return mOrderDetailFragment;
    }

    /**
     * Casts the host without a type check, so this fragment must be hosted by
     * MOrderDetailActivity; it returns null when no host is attached, and callers that reach
     * actionHandler through it need an attached fragment.
     */
    @Nullable
    private MOrderDetailActivity getDetailActivity() {
        return (MOrderDetailActivity) getHostActivity();
    }

    /**
     * Fetches the order's goods list and hands its data to the consumer. A separate callback is
     * used with request code 503, so this response never reaches the fragment's own
     * networkSuccess; the loading dialog is closed on both success and failure. orderData must
     * already be loaded, because its order id is sent.
     */
    private void loadShipsContent(Consumer<ShipsContent.ShipsContentData> consumer) {
        LoadingDialog.show(requireActivity(), "加载中...");
        //加载订单商品列表
        String url = C.BaseUrl;
        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("orders_id", orderData.getOrders_id());
        // Every request in this class uses the same envelope: "c" and "a" select the server
        // controller and action, and "val" carries the inner parameters serialized as one JSON
        // string.
        Map<String, String> params = new HashMap<>();
        params.put("a", "ordersGoodsList");
        params.put("c", "OrderManager");
        params.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(this, new NetworkCallback() {
            @Override
            public void networkFailure(int requestId, Object msg) {
                LoadingDialog.dismiss();
            }

            @Override
            public void networkSuccess(int requestId, Object msg) {
                LoadingDialog.dismiss();
                ShipsContent shipsContent = JsonUtils.fromJsonOrNull(msg.toString(), ShipsContent.class);
                consumer.accept(shipsContent.getData());
            }

            @Override
            public void permissionDenied(JSONObject resultObj, int requestType, String mMessage, String code) {
                CallbackUtils.handlePermissionDenied(this, resultObj, requestType, mMessage, code);
            }

            @Override
            public void networkException(int requestCode, Object msg, Exception e) {
                CallbackUtils.notifyNetworkFailure(this, requestCode, msg, e);
            }
        }, url, 503, params);
    }

    /**
     * Builds the customer descriptor that the online cart needs when editing or approving an
     * order. It reads client_info, so it requires a loaded order whose client_info is present.
     */
    @NonNull
    private CommonMCustom buildCustomInfo() {
        CommonMCustom custom = new CommonMCustom();
        custom.setBase_client_id(orderData.getClient_info().getBase_client_id());
        custom.setClient_id(orderData.getClient_id());
        custom.setClient_name(orderData.getClient_info().getClient_name());
        custom.setDefault_staff_id(orderData.getStaff_id());
        custom.setDefault_staff_name(orderData.getStaff_name());
        return custom;
    }

    /**
     * Every more-menu stock or shipping entry lands here and passes 0 as the second argument,
     * whereas a tap on the out-store row passes the order's parsed warehouse model.
     */
    private void openOutStore() {
        getDetailActivity().actionHandler.handleAction(ACTION_OUT_STORE, 0, orderData.getOrders_id());
    }

    /**
     * The final argument 2 is the action number dialogResultListener receives, which sends the
     * text as a cancel-audit request (709).
     */
    private void showCancelAuditDialog() {
        new CommonDialog(getContext(), R.style.Translucent_NoTitle, getString(R.string.quxiaoshenhe_nyz), "请填写撤销原因，不少于4个字！", "请填写撤销原因", true, dialogResultListener, 2).show();
    }

    /**
     * Action number 1 routes the entered reason to requestCancelOrder (708).
     */
    private void showCancelOrderDialog() {
        new CommonDialog(getContext(), R.style.Translucent_NoTitle, getString(R.string.quxiaodingdan_qpd), "若取消订单，请填写原因！", "请填写原因", true, dialogResultListener, 1).show();
    }

    /**
     * Opens the picker only for a loaded order that passes isDeliveryDateEditable. The chosen date
     * goes to updateDeliveryDate, and the lambda returns Unit.INSTANCE because the helper expects
     * a Kotlin function that returns Unit.
     */
    private void showDeliveryDatePicker() {
        if (orderData == null) return;
        if (!isDeliveryDateEditable()) return;
        DatePickerHelper.INSTANCE.show(getContext(), date -> {
            updateDeliveryDate(date);
            return Unit.INSTANCE;
        }, orderData.getDelivery_date(), "-");
    }

    /**
     * Loads the goods list first, then opens the online cart with the edit flag set (true, false);
     * orderApproval below makes the same call with the flags swapped.
     */
    private void editOrder() {
        loadShipsContent(shipsContent -> {
            MOrderEditBaseInfo orderEditBaseInfo = new MOrderEditBaseInfo(getOrderData(), shipsContent, true, false, buildCustomInfo());
            MOnLineCartActivity.Companion.launchWithOrder(getDetailActivity(), orderEditBaseInfo);
        });
    }

    /**
     * Action number 0 sends the entered text as the review remark through requestReviewOrder
     * (551); the empty-text requirement flag is false here, unlike the other dialogs.
     */
    private void showApprovalDialog() {
        new CommonDialog(getContext(), R.style.Translucent_NoTitle,
                getString(R.string.tongguoshenhe_ha6), getString(R.string.beizhu_ddr), "",
                false, dialogResultListener, 0).show();
    }

    /**
     * Guards on a loaded order with an id, then opens a web page. Its URL joins the host
     * registered under the "dhbfront-manager-mobile" key, the price-audit path and the order id.
     */
    private void openPriceAudit() {
        if (orderData == null || orderData.getOrders_id() == null) {
            ToastUtil.show(getHostActivity(), "订单信息异常，无法进行核价");
            return;
        }

        String priceAuditUrl = com.orhanobut.logger.d.f(DomainManager.getHosts2().get("dhbfront-manager-mobile") + "/order/priceAudit/" + (orderData.getOrders_id()));
        CommonX5ManagerWebViewActivity.start(requireActivity(), priceAuditUrl);
    }

    /**
     * Same flow as editOrder, with the approval flag set instead of the edit flag.
     */
    private void orderApproval() {
        loadShipsContent(shipsContent -> {
            MOrderEditBaseInfo orderEditBaseInfo = new MOrderEditBaseInfo(getOrderData(), shipsContent, false, true, buildCustomInfo());
            MOnLineCartActivity.Companion.launchWithOrder(getDetailActivity(), orderEditBaseInfo);
        });
    }

    private void printOrder() {
        getDetailActivity().printOrder();
    }

    /**
     * Copies the order on the server; the 1031 response fills the cart and opens the place-order
     * screen.
     */
    private void reorder() {
        requestCopyOrder(orderId);
    }

    private void shareOrder() {
        OrderShareHelper.INSTANCE.requestShare(getDetailActivity(), orderId, getOrderData());
    }

    /**
     * 联营模式下隐藏不需要的视图
     */
    private void applyUnionView() {
        if (isUnionMode) {
            sqtpjBtn.setVisibility(View.GONE);
            xgyfBtn.setVisibility(View.GONE);
            payRecordLayout1.setVisibility(View.GONE);
            extraCountV.setVisibility(View.GONE);
            operateLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            invoiceLayout.setVisibility(View.GONE);
            order_detail_account_paid_layout.setVisibility(View.GONE);
            order_detail_account_notpaid_layout.setVisibility(View.GONE);
            order_detail_pend_receipt_price_layout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);
            ivMoreAction.setVisibility(View.GONE);
            btnLet.setVisibility(View.GONE);
            btnBack.setVisibility(View.GONE);
            mBtnConfirmReceived.setVisibility(View.GONE);
            mBtnSend.setVisibility(View.GONE);
            mButtonCancelSend.setVisibility(View.GONE);
            mButtonCancelShips.setVisibility(View.GONE);
            mButtonOutStore.setVisibility(View.VISIBLE);
            mButtonOutStore.setText(getString(R.string.dingdanchuli_fxg));
            btnCancel.setVisibility(View.GONE);
            btnAuditPrice.setVisibility(View.GONE);
            btnBuyAgain.setVisibility(View.GONE);
            clearAw.setVisibility(View.INVISIBLE);
            clearAw1.setVisibility(View.INVISIBLE);
            clearAw2.setVisibility(View.INVISIBLE);
            // These listeners are attached again by bindListeners on each onStart, and the reload
            // that onStart triggers then runs this method again and clears them.
            customLayout.setOnClickListener(null);
            statusLayout.setOnClickListener(null);
            layReceiveAddr.setOnClickListener(null);
        }
    }

    /**
     * Attaches one shared ButtonClickListener to every clickable view and applies the
     * settings-driven visibility. It runs on each onStart after loadOrderDetail has been posted,
     * and the detail response arrives later, so nothing here may read orderData.
     */
    private void bindListeners() {
        ButtonClickListener listener = new ButtonClickListener();
        ivMoreAction.setOnClickListener(listener);
        skf_copy.setOnClickListener(listener);
        statusLayout.setOnClickListener(listener);
        payRecordLayout1.setOnClickListener(listener);
        order_detail_account_notpaid_layout.setOnClickListener(listener);
        order_detail_pend_receipt_price_layout.setOnClickListener(listener);
        order_detail_account_paid_layout.setOnClickListener(listener);
        customLayout.setOnClickListener(listener);
        agentDailBtn.setOnClickListener(listener);
        outStoreLayout.setOnClickListener(listener);
        invoiceLayout.setOnClickListener(listener);
        getGoodsTimeLayout.setOnClickListener(listener);
        extraLayout.setOnClickListener(listener);
        operateLayout.setOnClickListener(listener);
        orderGoodsLayout.setOnClickListener(listener);
        // This listener is set twice on the same view; the second call replaces the first with the
        // same object.
        shrDailBtn.setOnClickListener(listener);
        shrDailBtn.setOnClickListener(listener);
        xgyfBtn.setOnClickListener(listener);
        sqtpjBtn.setOnClickListener(listener);
        btnLet.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        btnAuditPrice.setOnClickListener(listener);
        btnBack.setOnClickListener(listener);
        btnBuyAgain.setOnClickListener(listener);
        layReceiveAddr.setOnClickListener(listener);
        messageLayout.setOnClickListener(listener);
        remarkLayout.setOnClickListener(listener);
        innerLayout.setOnClickListener(listener);
        mButtonOutStore.setOnClickListener(listener);
        mBtnSend.setOnClickListener(listener);
        mButtonCancelShips.setOnClickListener(listener);
        mButtonCancelSend.setOnClickListener(listener);
        mBtnConfirmReceived.setOnClickListener(listener);

        // A long press copies the displayed order number to the clipboard and returns true, so the
        // press is consumed and no click follows.
        orderNumV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StringUtils.copyToClipboard(getContext(), orderNumV.getText().toString());
                ToastUtil.show(getContext(), getString(R.string.fuzhichenggong_h4g));
                return true;
            }
        });

        // When the company's special-price setting is "F", the special-price button is made
        // INVISIBLE, keeping its space in the layout.
        if ((MHomeActivity.managerSystemInfo != null && MHomeActivity.managerSystemInfo.getOrder_set() != null)
                && MHomeActivity.managerSystemInfo.getOrder_set().getSpecial_price().equals("F")) {
            sqtpjBtn.setVisibility(View.INVISIBLE);
        }

        // The ISS row is shown only when isIssEnabled is true. For example, with only
        // isIssExtendEnabled true the label is still set but the row stays GONE and no extension
        // request is sent; with isIssEnabled true the row shows and the 549 request is posted.
        if (!AppConfig.isIssEnabled() && !AppConfig.isIssExtendEnabled()) {
            issLayout.setVisibility(View.GONE);
        } else {
            issTimeV.setText("期望到货/完成日期");
            if (AppConfig.isIssEnabled()) {
                issLayout.setVisibility(View.VISIBLE);
                //加载订单扩展信息
                loadIssOrderExtend();
            } else {
                issLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击事件处理
     */
    private class ButtonClickListener implements View.OnClickListener {

        /**
         * Dispatches on the clicked view's id. detailActivity is fetched once for every branch,
         * and most branches also assume orderData is loaded, because the listeners are bound
         * before the first detail response.
         */
        @Override
        public void onClick(View v) {
            MOrderDetailActivity detailActivity = getDetailActivity();
            switch (v.getId()) {
                case R.id.sqtpj_btn:
                    //特批价
                    if (orderData == null) {
                        return;
                    }
                    // showOrderDetail sets the button text: the apply label when apply_total is 0
                    // or less, the modify label otherwise. The text therefore selects dialog mode
                    // 1 (apply) or 2 (modify); both report action 6, which reloads the detail.
                    if (sqtpjBtn.getText().toString().contains(getString(R.string.shenqingte_iah))) {
                        SpecialPriceDialog dialog = new SpecialPriceDialog(getContext(), R.style.Translucent_NoTitle, orderData, dialogResultListener, 6, 1);
                        dialog.setWindowAnimation(R.style.dialog_up_anim);
                        dialog.show();
                    } else {
                        SpecialPriceDialog dialog = new SpecialPriceDialog(getContext(), R.style.Translucent_NoTitle, orderData, dialogResultListener, 6, 2);
                        dialog.setWindowAnimation(R.style.dialog_up_anim);
                        dialog.show();
                    }
                    break;
                case R.id.skf_copy:
                    // Joins consignee, contact, phone and address with commas; string
                    // concatenation writes a null field as the text "null".
                    String s = orderData.getConsignee() + "," + orderData.getConsignee_contact() + "," + orderData.getConsignee_phone() + "," + orderData.getConsignee_address();
                    StringUtils.copyToClipboard(getHostActivity(), s);
                    ToastUtil.show(getHostActivity(), AppConfig.appContext.getString(R.string.fuzhichenggong_h4g));
                    break;
                case R.id.ivMoreAction:
                    // handleMoreAction resolves the tapped item by its title; the callback returns
                    // null to satisfy the menu's callback type.
                    orderMoreMenuHelper.showOrderActions(requireActivity(), orderData, (activity, popup, item) -> {
                        handleMoreAction(activity, popup, item);
                        return null;
                    });
                    break;
                case R.id.xgyf_btn:
                    //修改运费
                    ShippingFeeDialog shippingFeeDialog = new ShippingFeeDialog(getContext(), R.style.Translucent_NoTitle, orderData, dialogResultListener, 5);
                    shippingFeeDialog.setWindowAnimation(R.style.dialog_up_anim);
                    shippingFeeDialog.show();
                    break;
                case R.id.c_dail_btn:
                    //点击收货人电话
                    ToastUtil.dialPhone(getContext(), shrPhoneV.getText().toString().trim());
                    break;
                case R.id.dail_btn:
                    //点击客户电话
                    ToastUtil.dialPhone(getContext(), agentAccountV.getText().toString().trim());
                    break;
                case R.id.inner_layout:
                    //内部沟通
                    new CommonDialog(getContext(), R.style.Translucent_NoTitle,
                            getString(R.string.neibugoutong_p2v), "请填写沟通信息，不少于4个字！", "请填写沟通信息", true, dialogResultListener, 4).show();
                    break;
                case R.id.order_detail_invoice_layout:
                    //开票信息
                    detailActivity.actionHandler.handleAction(ACTION_INVOICE, 0, orderData);
                    break;
                case R.id.order_detail_extra_layout:
                    //附件
                    detailActivity.actionHandler.handleAction(ACTION_EXTRA, 0, orderData.getOrders_id());
                    break;
                // All four payment rows open the same payment record screen with one parameter
                // map.
                case R.id.order_detail_pend_receipt_price_layout:
                case R.id.order_detail_pay_rcd_layout:
                case R.id.order_detail_has_pay1_layout:
                case R.id.order_detail_account_notpaid_layout:
                    //支付记录
                    if (orderData == null) return;
                    Map<String, String> params = new HashMap<>();
                    params.put("orderNum", orderData.getOrders_num());
                    params.put("should_pay", orderData.getDiscount_total());
                    params.put("has_pay", orderData.getAccount_paid());
                    params.put("need_pay", orderData.getAccount_notpaid());
                    params.put("orders_id", orderData.getOrders_id());
                    // canPay is "false" when the paid or unpaid amount is empty, or when the
                    // discount total is exactly the string "0". Because the comparison is on
                    // strings, a total of "0.00" still gives "true".
                    params.put("canPay", (StringUtils.isEmpty(orderData.getAccount_paid()) || StringUtils.isEmpty(orderData.getAccount_notpaid()) || "0".equals(orderData.getDiscount_total())) ? "false" : "true");
                    if (getHostActivity() != null) {
                        // The client id comes from the host, which showOrderDetail filled with
                        // setClientId.
                        params.put("client_id", ((MOrderDetailActivity) getHostActivity()).getClientId());
                    }
                    detailActivity.actionHandler.handleAction(ACTION_PAY, 0, params);
                    break;
                case R.id.remark_layout:
                    //订单备注
                    String remark = "";
                    if (null != remarkV.getText()) {
                        remark = remarkV.getText().toString();
                    }

                    new CommonDialog(getContext(), R.style.Translucent_NoTitle,
                            getString(R.string.dingdanbeizhu_de4), remark, "请填写订单备注，不少于4个字！", "请填写订单备注", true, dialogResultListener, 3, 4, 100).show();
                    break;
                case R.id.order_detail_opr_layout:
                    //操作记录
                    detailActivity.actionHandler.handleAction(ACTION_LOG, 0, orderData.getLog_orders());
                    break;
                case R.id.order_detail_back:
                    //撤销审核
                    showCancelAuditDialog();
                    break;
                case R.id.order_detail_let_msg:
                    //审核通过
                    showApprovalDialog();
                    break;
                case R.id.order_detail_cancle:
                    //取消订单
                    showCancelOrderDialog();
                    break;
                case R.id.order_detail_outstore_layout:
                    //出库单
                    if (orderData == null) return;
                    // The warehouse model is parsed as an int, so it must be numeric text or
                    // parseInt throws NumberFormatException.
                    detailActivity.actionHandler.handleAction(ACTION_OUT_STORE, Integer.parseInt(orderData.getWarehouse_model()), orderData.getOrders_id());
                    break;
                case R.id.order_detail_neibu_layout:
                    //跳转到客户详情
                    Intent intent = new Intent(getHostActivity(), MCustomActivity.class);
                    intent.putExtra("formOrder", true);
                    intent.putExtra("id", orderData.getClient_info().getBase_client_id());
                    intent.putExtra("client_id", orderData.getClient_id());
                    intent.putExtra("custom", new CommonMCustom(orderData.getClient_info().getBase_client_id(), orderData.getClient_id()));
                    AppConfig.openActivity(intent, getHostActivity());
                    break;
                // All five shipment buttons send the same action and payload; the host works out
                // which step applies to the current order.
                case R.id.order_detail_send:
                case R.id.cancle_ships:
                case R.id.cancle_send:
                case R.id.confirm_received:
                case R.id.order_detail_out_store:
                    detailActivity.actionHandler.handleAction(ACTION_OUT_STORE, 0, orderData.getOrders_id());
                    break;
                case R.id.order_detail_od_get_timeimg_layout:
                    //选择收货时间
                    showDeliveryDatePicker();
                    break;
                case R.id.order_detail_audit_price:
                    openPriceAudit();
                    break;
                case R.id.message_layout:
                    //留言
                    detailActivity.actionHandler.handleAction(ACTION_MESSAGE, 0, orderId);
                    break;
                case R.id.lay_receive_addr:
                    //收货人信息
                    detailActivity.actionHandler.handleAction(ACTION_ADDRESS, 0, orderData);
                    break;
                case R.id.buy_again_btn:
                    //再次订购
                    requestCopyOrder(orderId);
                    break;
                case R.id.order_detail_od_status_layout:
                    //订单进度
                    Map<String, String> stateParam = new HashMap<>();
                    stateParam.put("orderid", orderData.getOrders_id());
                    stateParam.put("orderNum", orderData.getOrders_num());
                    detailActivity.actionHandler.handleAction(ACTION_STATUS, 0, stateParam);
                    break;
                case R.id.order_detail_od_gds_l:
                    // Without synced goods data this shows the sync prompt and stops, so the goods
                    // list opens only after a sync.
                    if (checkSyncData()) return;
                    detailActivity.actionHandler.handleAction(ACTION_GOODS, 0, orderData);
                    break;
            }
        }
    }

    /**
     * Maps each localized menu title to its work. The map is rebuilt on every tap from the
     * activity's strings, so a title that differs from these strings finds no entry. Several stock
     * and shipping titles share openOutStore, and the remaining titles reuse the same dialogs and
     * requests as the on-screen buttons.
     */
    private class ActionMenuMap extends HashMap<String, Runnable> {
        ActionMenuMap(Activity activity) {
            put(activity.getString(R.string.order_price_audit), () -> openPriceAudit());
            put(activity.getString(R.string.approved), () -> showApprovalDialog());
            put(activity.getString(R.string.quxiaoshenhe_nyz), () -> showCancelAuditDialog());
            put(activity.getString(R.string.share_order), () -> shareOrder());
            put(activity.getString(R.string.querenchuku_w4o), () -> openOutStore());
            put(activity.getString(R.string.quxiaochuku_xsv), () -> openOutStore());
            put(activity.getString(R.string.querenfahuo_gp4), () -> openOutStore());
            put(activity.getString(R.string.querenshouhuo_vch), () -> openOutStore());
            put(activity.getString(R.string.zaicidinggou_qw4), () -> reorder());
            put(activity.getString(R.string.quxiaofahuo_wog), () -> openOutStore());
            put(activity.getString(R.string.dayindingdan_vj5), () -> printOrder());
            put(activity.getString(R.string.edit_order), () -> editOrder());
            put(activity.getString(R.string.order_approval), () -> orderApproval());
            put(activity.getString(R.string.quxiaodingdan_qpd), () -> showCancelOrderDialog());
        }
    }

    /**
     * A missing activity or item returns at once and leaves the popup open; otherwise the popup is
     * dismissed whether or not the title matched an entry.
     */
    private void handleMoreAction(Activity activity, DHBBottomGridPopup popup, DHBBottomGridPopup.ItemModel itemModel) {
        if (activity == null || itemModel == null) return;
        String title = itemModel.getTitle();
        Runnable runnable = new ActionMenuMap(activity).get(title);
        if (runnable != null) runnable.run();
        popup.dismiss();
    }

    /**
     * copy_order "T" asks the server to return the order's lines for a new order; the response is
     * handled under request code 1031.
     */
    private void requestCopyOrder(String orderId) {
        LoadingDialog.show(getContext(), "");
        String url = C.BaseUrl;

        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("orders_id", orderId);
        param.put("copy_order", "T");

        Map<String, String> params = new HashMap<>();
        params.put("c", "SynManager");
        params.put("a", "synorderCopy");
        params.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(this, url, 1031, params);
    }

    /**
     * Posts the order's shipment list request with request code 1034.
     */
    private void requestShipList(String orderId) {
        LoadingDialog.show(getContext(), "");
        String url = C.BaseUrl;

        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("orders_id", orderId);

        Map<String, String> params = new HashMap<>();
        params.put("c", "OrderManager");
        params.put("a", "orderShipList");
        params.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(this, url, 1034, params);
    }

    /**
     * Turns a dialog's action number into work: 0 review, 1 cancel order, 2 cancel audit, 3
     * remark, 4 internal comment, 5 and 6 reload after the fee or special-price dialogs saved, 500
     * finishes the host. content must be non-null because toString is called before the branch.
     */
    private ResultCallback dialogResultListener = new ResultCallback() {
        @Override
        public void callBack(int action, Object content) {
            String text = content.toString();

            if (action == 0) {
                requestReviewOrder(text);
            } else if (action == 1) {
                requestCancelOrder(text);
            } else if (action == 2) {
                requestCancelAudit(text);
            } else if (action == 3) {
                requestUpdateRemark(text);
            } else if (action == 4) {
                requestUpdateInternalComment(text);
            } else if (action == 5) {
                //修改运费
                loadOrderDetail(orderId);
            } else if (action == 6) {
                //特批价
                loadOrderDetail(orderId);
            } else if (action == 500) {
                getHostActivity().finish();
            }


        }
    };

    /**
     * Updates only the four consignee views and leaves orderData unchanged, so the next detail
     * reload shows the server's values again.
     */
    public void setConsigneeInfo(MOrderAddressModel orderAddressBean) {
        shrClientNameV.setText(orderAddressBean.getConsignee());
        shrAreaNameV.setText(orderAddressBean.getConsignee_address());
        shrNameV.setText(orderAddressBean.getConsignee_contact());
        shrPhoneV.setText(orderAddressBean.getConsignee_phone());
    }

    /**
     * 收货人信息
     */
    private void showConsigneeInfo() {
        // Mirrors setConsigneeInfo but reads from the loaded orderData.
        shrClientNameV.setText(orderData.getConsignee());
        shrAreaNameV.setText(orderData.getConsignee_address());
        shrNameV.setText(orderData.getConsignee_contact());
        shrPhoneV.setText(orderData.getConsignee_phone());
    }

    /**
     * True only when the company's delivery-date setting is present and not "F", and the status
     * equals one of the two delivery-case strings. For example, with the setting "T" and a status
     * equal to string_choose_delivery_case2 this returns true; with the setting "F" it returns
     * false whatever the status.
     */
    private boolean isDeliveryDateEditable() {
        if (orderData == null) return false;
        //收货时间无权限 隐形
        if (MHomeActivity.managerSystemInfo != null
                && (MHomeActivity.managerSystemInfo.getOrder_set() != null
                && (MHomeActivity.managerSystemInfo.getOrder_set().getDelivery_date() != null && !"F".equals(MHomeActivity.managerSystemInfo.getOrder_set().getDelivery_date())))) {
            String status = orderData.getStatus();
            if (status.equals(getResources().getString(R.string.string_choose_delivery_case1))
                    || status.equals(getResources().getString(R.string.string_choose_delivery_case2))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Union mode switches the server action to getAffOrderInfo and adds company_id. That key must
     * go into param before it is serialized below, or the server never receives it. The response
     * comes back with request code 1090.
     */
    public void loadOrderDetail(String ordersId) {
        LoadingDialog.show(getContext(), "");

        String url = C.BaseUrl;

        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("orders_id", ordersId);

        Map<String, String> params = new HashMap<>();
        params.put("c", "OrderManager");
        if (isUnionMode) {
            params.put("a", "getAffOrderInfo");
            param.put("company_id", companyId);
        } else {
            params.put("a", "ordersContent");
        }

        params.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(this, url, 1090, params);
    }

    /**
     * 渲染所有数据
     *
     * @param result
     */
    private void showOrderDetail(MOrderDetailResult result) {
        // Renders the whole detail response. It also writes static state other screens read: the
        // company union id, whether the order is cancelled, and the warehouse model. The warehouse
        // model is parsed with Integer.parseInt, so a non-numeric value throws before anything is
        // shown.
        orderData = result.getData();

        if (MHomeActivity.managerSystemInfo != null) {
            MHomeActivity.managerSystemInfo.setCompany_union_id(orderData.getCompany_id());
        }

        MOrderDetailActivity.isOrderCancelled = getString(R.string.yiquxiao_gqz).equals(orderData.getStatus());

        MOrderDetailActivity.warehouseModel = Integer.parseInt(orderData.getWarehouse_model());

        //头部信息
        orderStatusV.setText(orderData.getStatus());
        orderNumV.setText(orderData.getOrders_num());
        orderCTimeV.setText(orderData.getCreate_date());
        orderGoodsCountV.setText(orderData.getGoods_count() + getString(R.string.zhong_lui));
        // May be replaced later by refreshPriceName, which shows the settle total instead when
        // whole_price_status is "F".
        orderPriceV.setText(orderData.getDiscount_total());
        //开票信息是否隐藏
        //判断普通发票是否权限配置,增值税发票是否权限配置
        if (MHomeActivity.managerSystemInfo != null
                && MHomeActivity.managerSystemInfo.getOrder_set() != null
                && MHomeActivity.managerSystemInfo.getOrder_set().getPlain_invoice() != null
                && MHomeActivity.managerSystemInfo.getOrder_set().getAdded_tax_invoice() != null
                && "F".equals(MHomeActivity.managerSystemInfo.getOrder_set().getPlain_invoice())
                && "F".equals(MHomeActivity.managerSystemInfo.getOrder_set().getAdded_tax_invoice())) {
            invoiceLayout.setVisibility(View.GONE);
        }
        //收货时间无权限 隐形
        if (MHomeActivity.managerSystemInfo != null
                && MHomeActivity.managerSystemInfo.getOrder_set() != null
                && MHomeActivity.managerSystemInfo.getOrder_set().getDelivery_date() != null
                && "F".equals(MHomeActivity.managerSystemInfo.getOrder_set().getDelivery_date())) {
            getGoodsTimeLayout.setVisibility(View.GONE);
        }
        //收款状态
        String payStatus = null;
        // Derives the payment label from the two amounts. For example, unpaid "30" with paid "70"
        // gives partial payment; unpaid "100" with paid "0" or empty gives awaiting payment; an
        // empty or zero unpaid amount gives fully paid. Float.valueOf throws on non-numeric text.
        if (!StringUtils.isEmpty(orderData.getAccount_notpaid()) && Float.valueOf(orderData.getAccount_notpaid()) != 0) {
            if (!StringUtils.isEmpty(orderData.getAccount_paid()) && Float.valueOf(orderData.getAccount_paid()) != 0) {
                payStatus = getString(R.string.bufenshoukuan_q5l);//部分收款
            } else {
                payStatus = getString(R.string.daishoukuan_pmy);//待收款
            }
        } else {
            payStatus = getString(R.string.yishoukuan_x84);//已收款
        }
        partPayV.setText(payStatus);
        //已收款金额不为空 则显示
        if (!StringUtils.isEmpty(orderData.getAccount_paid())) {
            order_detail_account_paid_layout.setVisibility(View.VISIBLE);
            needPayV.setText(orderData.getAccount_paid());
        }
        //未收款金额不为空 则显示
        if (!StringUtils.isEmpty(orderData.getAccount_notpaid())) {
            order_detail_account_notpaid_layout.setVisibility(View.VISIBLE);
            order_detail_account_notpaid2.setText(orderData.getAccount_notpaid());
        }
        //待收款不为空 则显示
        if (!StringUtils.isEmpty(orderData.getPend_receipt_price())) {
            order_detail_pend_receipt_price_layout.setVisibility(View.VISIBLE);
            order_detail_pend_receipt_price2.setText(orderData.getPend_receipt_price());
        }

        if (orderData.getClient_info() != null) {
            // The client row is hidden in union mode unless inventory_manage_mode is "1". In that
            // case the name is prefixed with the client number, for example "C01" and "Acme" give
            // "C01-Acme", and the dash is left out when either part is empty.
            boolean isStdMode = "1".equals(orderData.getInventory_manage_mode());

            rlClientInfo.setVisibility(isUnionMode && !isStdMode ? View.GONE : View.VISIBLE);
            if (rlClientInfo.getVisibility() == View.VISIBLE) {
                String clientNo = StringUtils.isEmpty(orderData.getClient_info().getClient_num()) ? "" : orderData.getClient_info().getClient_num();
                String clientName = StringUtils.isEmpty(orderData.getClient_info().getClient_name()) ? "" : orderData.getClient_info().getClient_name();
                String unionName = isUnionMode && isStdMode ? (clientNo + (StringUtils.isEmpty(clientNo) || StringUtils.isEmpty(clientName) ? "" : "-") + clientName) : clientName;

                clientNameV.setText(unionName);
            }
            // 区域
            areaNameV.setText(orderData.getClient_info().getArea_name());
            // 电话
            agentAccountV.setText(orderData.getClient_info().getMobile());
        }
        //出库单数量
        outSendGoodsCountV.setText(orderData.getShipscount() + getString(R.string.tiao_d9b));

        priceLv.setAdapter(new PriceComponentAdapter(orderData.getOrders_price_component()));
        // Union orders show the customer type and consignee only when warehouse_model is "0"; with
        // "1" both rows are hidden; any other value leaves them as they were.
        if (isUnionMode) {
            if ("1".equals(orderData.getWarehouse_model())) {
                rlCustomerType.setVisibility(View.GONE);

                layReceiveAddr.setVisibility(View.GONE);
            } else if ("0".equals(orderData.getWarehouse_model())) {
                if (orderData.getClient_info() != null) {
                    //客户类型
                    agentTypeV.setText(orderData.getClient_info().getType_name());
                }

                rlCustomerType.setVisibility(View.VISIBLE);

                layReceiveAddr.setVisibility(View.VISIBLE);

                mButtonOutStore.setText(getString(R.string.querenfahuo_gp4));

                showConsigneeInfo();
            }

            clearMethodV.setText("");
        } else {
            rlCustomerType.setVisibility(View.VISIBLE);

            layReceiveAddr.setVisibility(View.VISIBLE);

            // Outside union mode client_info is read without the null check used above, so the
            // server must send it.
            agentTypeV.setText(orderData.getClient_info().getType_name());
            //结算方式
            clearMethodV.setText(orderData.getClient_info().getClearing_form());
            //特批价按钮
            if (Double.valueOf(orderData.getApply_total()) > 0) {
                sqtpjBtn.setText(getString(R.string.xiugaite_u6s));
            } else {
                sqtpjBtn.setText(getString(R.string.shenqingte_iah));
            }
            //开票信息类型
            if (orderData.getInvoice() != null && orderData.getInvoice().getInvoice_type() != null) {
                String invoiceType = null;
                invoiceType = orderData.getInvoice().getInvoice_type();
                // Builds the invoice label plus "(", the invoice tax and the shuidian_aiq string:
                // "P" selects the plain label, "Z" the added-tax label, and anything else the
                // not-required label.
                switch (invoiceType) {
                    case "P":
                        invoiceType = getString(R.string.putongfapiao_wqj) + "(" + orderData.getInvoice_tax() + getString(R.string.shuidian_aiq);
                        break;
                    case "Z":
                        invoiceType = getString(R.string.zengzhishui_oai) + "(" + orderData.getInvoice_tax() + getString(R.string.shuidian_aiq);
                        break;
                    default:
                        invoiceType = getString(R.string.buxuyao_m25) + "(" + orderData.getInvoice_tax() + getString(R.string.shuidian_aiq);
                        break;
                }
                invoiceV.setText(invoiceType);
            } else {
                // With no invoice type the row shows the not-required text, and its arrow and
                // click stay enabled so one can still be set.
                invoiceV.setText(getString(R.string.buxuyao_m25));
                invoiceArw.setVisibility(View.VISIBLE);
                invoiceLayout.setEnabled(true);
            }
            //订单留言
            msgCountV.setText(orderData.getMessage_count() + getString(R.string.tiao_d9b));
            msgContentV.setText(orderData.getMessage());
            //订单备注
            if (StringUtils.isEmpty(orderData.getRemark())) {
                noRemarkV.setVisibility(View.VISIBLE);
                remarkSubLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) remarkLayout.getLayoutParams();
                params.height = (int) getResources().getDimension(R.dimen.dimen_80_dip);
                remarkLayout.setLayoutParams(params);
                remarkLayout.setPadding(0, (int) getResources().getDimension(R.dimen.dimen_19_dip), 0, (int) getResources().getDimension(R.dimen.dimen_19_dip));
            } else {
                remarkV.setText(orderData.getRemark());
                remarkSubLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) remarkLayout.getLayoutParams();
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                remarkLayout.setLayoutParams(params);
                remarkLayout.setPadding(0, (int) getResources().getDimension(R.dimen.dimen_25_dip), 0, (int) getResources().getDimension(R.dimen.dimen_25_dip));
            }
            //收货人信息
            showConsigneeInfo();
        }
        //附件
        extraCountV.setText(orderData.getAttcount() + getString(R.string.ge_e3c));
        //订单状态
        updateStatusButtons(orderData.getStatus());
        //内部沟通信息
        if (StringUtils.isEmpty(orderData.getInternal_comtion())) {
            innerConV.setVisibility(View.VISIBLE);
            innerSubLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) innerLayout.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.dimen_80_dip);
            innerLayout.setLayoutParams(params);
            innerLayout.setPadding(0, (int) getResources().getDimension(R.dimen.dimen_19_dip), 0, (int) getResources().getDimension(R.dimen.dimen_19_dip));
        } else {
            nbCommuniteV.setText(orderData.getInternal_comtion());
            innerSubLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) innerLayout.getLayoutParams();
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            innerLayout.setLayoutParams(params);
            innerLayout.setPadding(0, (int) getResources().getDimension(R.dimen.dimen_25_dip), 0, (int) getResources().getDimension(R.dimen.dimen_25_dip));
        }
        //送货方式
        showDistribMode();
        // A new listener is set on every render. It opens the delivery-method chooser only while
        // the status equals one of the two delivery-case strings; in any other status a tap does
        // nothing.
        sendMethodV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(orderData.getStatus().equals(MOrderDetailFragment.this.getResources().getString(R.string.string_choose_delivery_case1))
                        ||orderData.getStatus().equals(MOrderDetailFragment.this.getResources().getString(R.string.string_choose_delivery_case2))){
                    MChooseDeliveryMethodsActivity.start(getHostActivity(), orderData.getOrders_id(), sendMethodV.getText().toString(), orderData.getClient_id());
                }

            }
        });


        // The arrow is only ever made visible, never hidden, so it stays shown until the view is
        // recreated.
        sendTimeV.setText(orderData.getDelivery_date());

        if (isDeliveryDateEditable()) {
            sendTimeArw.setVisibility(View.VISIBLE);
        }
        //设置结算金额
        refreshPriceName();

        // Stores the client id on the host so the payment-record click can send it.
        if (getHostActivity() != null) {
            ((MOrderDetailActivity) getHostActivity()).setClientId(orderData.getClient_id());
        }
    }

    /**
     * Pushes the whole-price status to the host only when the fragment manager holds exactly one
     * fragment, the host is not finishing and orderData is loaded. On the first onResume orderData
     * is still null, so nothing is sent until refreshPriceName runs after a load.
     */
    private void refreshWholePriceStatus() {
        if (getFragmentManager() != null) {
            List<Fragment> fragments = getFragmentManager().getFragments();
            if (fragments == null || fragments.size() != 1) return;

            if (getHostActivity() != null) {
                if(getHostActivity().isFinishing()) return;

                if(orderData != null){
                    ((MOrderDetailActivity) getHostActivity()).updateWholePriceStatus(orderData.getWhole_price_status());
                }
            }
        }
    }

    private void showDistribMode() {
        // An empty distribution mode shows the wu_ote string; when the mode equals the literal
        // compared below, the consignee address row is hidden.
        sendMethodV.setText(StringUtils.isEmpty(orderData.getDistrib_mode()) ? getString(R.string.wu_ote) : orderData.getDistrib_mode());
        if ("上门自取".equals(orderData.getDistrib_mode())) {
            layReceiveAddr.setVisibility(View.GONE);
        }
    }

    /**
     * 处理结算金额说明
     */
    private void refreshPriceName() {
        // Updates the host first, then, when whole_price_status is "F", relabels the amount row
        // and replaces the discount total with the settle total.
        refreshWholePriceStatus();

        if ("F".equals(orderData.getWhole_price_status())) {
            priceNameV.setText("结算金额");
            orderPriceV.setText(orderData.getSettle_total());
        }
    }

    /**
     * 更新订单状态所有的按钮
     *
     * @param status
     */
    public void updateStatusButtons(String status) {
        orderStatusV.setText(status);
        //取消 审核通过 驳回
        btnCancel.setVisibility(View.GONE);
        btnAuditPrice.setVisibility(View.GONE);
        btnLet.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);
        //去出库 取消出库
        mButtonOutStore.setVisibility(View.GONE);
        mButtonCancelShips.setVisibility(View.GONE);
        //发货  取消发货
        mBtnSend.setVisibility(View.GONE);
        mButtonCancelSend.setVisibility(View.GONE);
        //确认收货
        mBtnConfirmReceived.setVisibility(View.GONE);
        //再次订购
        btnBuyAgain.setVisibility(View.GONE);

        //更多操作按钮
        ivMoreAction.setVisibility(View.VISIBLE);

        // The buy-again button also needs this permission, not only a finished or cancelled
        // status.
        boolean canReorder = PermissionUtils.canReorderButton();

        //显示再次订购 取消和完成
        if ((getString(R.string.yishouhuo_uyy).equals(status) || getString(R.string.qiangzhiwancheng_ual).equals(status) || getString(R.string.yiquxiao_gqz).equals(status))
                && canReorder) {
            btnBuyAgain.setVisibility(View.VISIBLE);
        }
        //确认收货
        if (getString(R.string.daishouhuo_mjk).equals(status) || getString(R.string.daishouhuo_ogq).equals(status)) {
            mButtonCancelSend.setVisibility(View.VISIBLE);
            mBtnConfirmReceived.setVisibility(View.VISIBLE);
        }
        //发货  取消发货
        if (getString(R.string.daichuku_eax).equals(status) || getString(R.string.daifahuo_niu).equals(status) || getString(R.string.daifahuo_vgz).equals(status)) {
            mButtonCancelShips.setVisibility(View.VISIBLE);
            mBtnSend.setVisibility(View.VISIBLE);
        }
        //去出库
        if (getString(R.string.daichuku_g3s).equals(status)) {
            btnBack.setVisibility(View.VISIBLE);
            mButtonOutStore.setVisibility(View.VISIBLE);
        }
        //取消  审核通过
        if (getString(R.string.daishenhe_rjk).equals(status)) {
            btnCancel.setVisibility(View.VISIBLE);
            btnLet.setVisibility(View.VISIBLE);
        }
        //核价 取消
        if (getString(R.string.daihejia_ale).equals(status)) {
            btnCancel.setVisibility(View.VISIBLE);
            btnAuditPrice.setVisibility(View.VISIBLE);
        }

        /************************** 以下根据订单状态，显示相应的操作按钮 ********************************/
        boolean isOrderDelivered = orderData.getStatus() != null && (orderData.getStatus().equals(getString(R.string.yishouhuo_uyy)) || orderData.getStatus().equals(getString(R.string.qiangzhiwancheng_ual)));

        //已全部收款且订单已完结时，禁用申请特批价
        if (orderData.isAllPaid() && isOrderDelivered) {
            sqtpjBtn.setEnabled(false);
            sqtpjBtn.setAlpha(0.5f);
        }

        // The shipping-fee button is shown only while the order awaits review or price audit.
        boolean xgyfBtnVisible = orderData.getStatus() != null && (orderData.getStatus().equals(getString(R.string.daishenhe_rjk)) || orderData.getStatus().equals(getString(R.string.daihejia_ale)));
        xgyfBtn.setVisibility(xgyfBtnVisible ? View.VISIBLE : View.GONE);

        //禁用掉订单备注，内部沟通和收货人
        if (orderData.getStatus() != null && orderData.getStatus().equals(getString(R.string.yiquxiao_gqz))) {
            remarkLayout.setEnabled(false);
            innerLayout.setEnabled(false);
            layReceiveAddr.setEnabled(false);
        }

        if (!orderData.isCan_change_consignee()) {
            remarkLayout.setEnabled(false);
            layReceiveAddr.setEnabled(false);
        }

        applyUnionView();
    }

    /**
     * Returns true and shows the sync prompt when the preference "synBaseGoods" is empty;
     * confirming opens the data-sync dialog and cancelling does nothing. Callers must stop when
     * this returns true.
     */
    public boolean checkSyncData() {
        //无同步数据时提示同步
        if (StringUtils.isEmpty(PreferenceUtils.getString(requireActivity(), "synBaseGoods"))) {
            new DHBDialogNew.Build(requireActivity())
                    .setMessage(getString(R.string.sync_no_data_offline))
                    .setListener(new DHBDialogNew.OnDialogListener() {
                        @Override
                        public void onConfirm() {
                            //弹出数据同步
                            SyncPreviewrDialog dialog = new SyncPreviewrDialog(requireActivity(), R.style.MyDialog);
                            dialog.show();
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).build().show();
            return true;
        }

        return false;
    }

    /**
     * 订单备注
     *
     * @param result
     */
    private void requestUpdateRemark(String result) {
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));

        String url = C.BaseUrl;

        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("orders_id", orderData.getOrders_id());
        param.put("remark", result);

        Map<String, String> params = new HashMap<>();
        params.put("c", "OrderManager");
        params.put("a", "updateOrderRemark");
        params.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(this, url, 562, params);
    }

    /**
     * 更新内部沟通
     *
     * @param result
     */
    private void requestUpdateInternalComment(String result) {
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));

        String url = C.BaseUrl;

        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("orders_id", orderData.getOrders_id());
        param.put("internal_comtion", result);

        Map<String, String> params = new HashMap<>();
        params.put("c", "OrderManager");
        params.put("a", "updateInternalComtion");
        params.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(this, url, 563, params);
    }

    @Override
    public void networkFailure(int requestCode, Object msg) {

    }

    /**
     * Routes responses by request code: 1090 renders the detail, 562, 563, 709, 551 and 708 show a
     * toast and reload, 1031 starts buy-again, and 549 shows the extension fields. Code 503 never
     * arrives here because loadShipsContent uses its own callback.
     */
    @Override
    public void networkSuccess(int requestCode, Object msg) {
        if (requestCode == 1090) {
            MOrderDetailResult result = JsonUtils.fromJsonOrNull(msg.toString(), MOrderDetailResult.class);
            if (result != null && result.getData() != null) {
                //订单已取消或删除时拦截操作
                if (!TextUtils.isEmpty(result.getData().getOrders_id())) {
                    rootView.setIntercept(false);
                    showOrderDetail(result);
                } else {
                    ToastUtil.show("订单已取消或删除");
                    rootView.setIntercept(true);
                }
            }
        } else if (requestCode == 562) {
            ToastUtil.show(getContext(), getString(R.string.dingdanbei_xr8));
            loadOrderDetail(orderId);
        } else if (requestCode == 563) {
            ToastUtil.show(getContext(), getString(R.string.neibugou_yxg));
            loadOrderDetail(orderId);
        } else if (requestCode == 709) {
            ToastUtil.show(getContext(), getString(R.string.quxiaoshen_ztq));
            loadOrderDetail(orderId);
        } else if (requestCode == 551) {
            ToastUtil.show(getContext(), getString(R.string.shenhechenggong_xdg));
            loadOrderDetail(orderId);
        } else if (requestCode == 708) {
            ToastUtil.show(getContext(), getString(R.string.quxiaoding_whh));
            loadOrderDetail(orderId);
        } else if (requestCode == 1031) {
            //再次订购
            MHomeActivity.cartGoodsMap.clear();//初始化订单结果集
            MSubmitReturnModel result = JsonUtils.fromJsonOrNull(msg.toString(), MSubmitReturnModel.class);
            if (result != null && result.getData() != null) {
                List<MSubmitReturnModel.DataBean.ListBean> list = result.getData().getList();
                //处理同步商品数据
                ReturnListHelper.processList(list);
                MHomeActivity.loadCartFromOrders(list,false);
                Intent _intent = new Intent(getHostActivity(), MNewPlaceODActivity.class);
                _intent.putExtra("client_id", result.getData().getClient_id());
                _intent.putExtra("buyAgain", true);
                MOrderValetActivity.isBuyAgain = true; // 标记再次订购
                MCartActivity.cartUuid = UUID.randomUUID().toString();
                AppConfig.openActivity(_intent, getHostActivity());
            }

        } else if (requestCode == 549) {
            //订单扩展信息
            if (msg == null) return;
            OrderExtendResult orderExtendResult = JsonUtils.fromJsonOrNull(msg.toString(), OrderExtendResult.class);
            if (orderExtendResult == null || orderExtendResult.getData() == null) return;

            OrderExtendResult.DataBean dataBean = orderExtendResult.getData();
            showOrderExtend(dataBean);
        }
    }

    /**
     * Each section is hidden when its value is empty and filled otherwise; none is made visible
     * again here. The work-task text joins job number, six spaces, task number, newline, task
     * name, newline and bill name, skipping empty parts: "J1", "T2", "Pack" and "B" give "J1
     * T2\nPack\nB".
     */
    private void showOrderExtend(OrderExtendResult.DataBean dataBean) {
        //穿透字标签值
        if (StringUtils.isEmpty(dataBean.getIs_passthrough_enum())) {
            passthroughLayout.setVisibility(View.GONE);
        } else {
            passthrough.setText(dataBean.getIs_passthrough_enum());
        }

        if (StringUtils.isEmpty(dataBean.getJob_no())) {
            worktaskLayout.setVisibility(View.GONE);
        } else {
            StringBuilder stringBuild = new StringBuilder();
            if (!StringUtils.isEmpty(dataBean.getJob_no()))//提单号与任务单号
                stringBuild.append(dataBean.getJob_no()).append("      ");
            if (!StringUtils.isEmpty(dataBean.getJob_task_no()))
                stringBuild.append(dataBean.getJob_task_no()).append("\n");
            if (!StringUtils.isEmpty(dataBean.getJob_task_name()))
                stringBuild.append(dataBean.getJob_task_name()).append("\n");
            if (!StringUtils.isEmpty(dataBean.getBill_name()))
                stringBuild.append(dataBean.getBill_name());
            workTask.setText(stringBuild);
        }

        if (StringUtils.isEmpty(dataBean.getIncome_with_tax())) {
            costLayout.setVisibility(View.GONE);
        } else {
            cost.setText(dataBean.getIncome_with_tax());
        }

        if (StringUtils.isEmpty(dataBean.getIncome_with_tax_rate())) {
            mllLayout.setVisibility(View.GONE);
        } else {
            mll.setText(dataBean.getIncome_with_tax_rate());
        }
    }

    /**
     * Uses the orderId field, which onStart sets before bindListeners calls this; the response is
     * handled under request code 549.
     */
    private void loadIssOrderExtend() {
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
        String url = C.BaseUrl;

        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("orders_id", orderId);

        Map<String, String> params = new HashMap<>();
        params.put("c", "OrderManager");
        params.put("a", "getIssOrderExtend");
        params.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(this, url, 549, params);
    }

    /**
     * 执行撤销审核
     *
     * @param result
     */
    private void requestCancelAudit(String result) {
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));

        String url = C.BaseUrl;

        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("orders_id", orderData.getOrders_id());
        param.put("remark", result);

        Map<String, String> params = new HashMap<>();
        params.put("c", "OrderManager");
        params.put("a", "cancelAuditOrder");
        params.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(this, url, 709, params);
    }

    /**
     * 执行审核通过
     *
     * @param result
     */
    private void requestReviewOrder(String result) {
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));

        String url = C.BaseUrl;

        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("orders_id", orderData.getOrders_id());
        param.put("remark", result);

        Map<String, String> params = new HashMap<>();
        params.put("c", "OrderManager");
        params.put("a", "reviewOrder");
        params.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(this, url, 551, params);
    }

    /**
     * 取消订单
     *
     * @param result
     */
    private void requestCancelOrder(String result) {
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));

        String url = C.BaseUrl;

        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("orders_id", orderData.getOrders_id());
        param.put("remark", result);

        Map<String, String> params = new HashMap<>();
        params.put("c", "OrderManager");
        params.put("a", "cancelOrder");
        params.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(this, url, 708, params);
    }

    /**
     * 更新收货时间
     *
     * @param date
     */
    @SuppressLint("AutoDispose")
    private void updateDeliveryDate(String date) {
        String text = getString(R.string.jiazaizhong_kh6);
        LoadingDialog.show(requireActivity(), text);
        Map<String, String> params = new HashMap<>();
        // This API takes the order id under "id", not "orders_id" as the other requests do.
        params.put("id", orderId);
        params.put("delivery_date", date);

        RxExtensionsKt.convertAndBindLifecycle(ApiClient.getOrderApi().modifyOrdersDeliveryTime(params), MOrderDetailFragment.this).subscribe(r -> {
            LoadingDialog.dismiss();
            if (r == null) return;
            orderData.setDelivery_date(date);
            sendTimeV.setText(orderData.getDelivery_date());

        }, e -> {
            LoadingDialog.dismiss();
            ToastUtil.show(getHostActivity(), e.getMessage());
        });
    }

    @Override
    public void permissionDenied(JSONObject resultObj, int requestType, String mMessage, String code) {
        CallbackUtils.handlePermissionDenied(this, resultObj, requestType, mMessage, code);
    }

    @Override
    public void networkException(int requestCode, Object msg, Exception e) {
        CallbackUtils.notifyNetworkFailure(this, requestCode, msg, e);
    }

    /**
     * Used by the cart launches and the share helper; returns null before the first detail load.
     */
    public MOrderDetailResult.MOrderDetailData getOrderData() {
        return orderData;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so the root's own layout params from the XML are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fgm_m_order_detail, null);
        ButterKnife.bind(this, view);


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Resends the whole-price status each time the fragment resumes, once orderData is loaded.
        super.onResume();
        refreshWholePriceStatus();
    }

    /**
     * Runs each time the fragment becomes visible, so the detail is fetched again on every return
     * and the listeners are rebound. orderId must be set before loadOrderDetail and bindListeners,
     * because both send it.
     */
    @Override
    public void onStart() {
        super.onStart();
        orderId = getArguments().getString("id");
        companyId = getArguments().getString("company_id");
        isUnionMode = getArguments().getBoolean("isUnion");

        loadOrderDetail(orderId);

        bindListeners();
    }
}
