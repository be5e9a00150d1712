/*
 * Shows the goods of one manager-side order and reloads them from the server each time the
 * fragment resumes. newInstance puts the order detail and an affiliate flag into the arguments,
 * and onCreateView reads them back. onResume calls initView, which clears any old gift footer,
 * shows the count and total carried by the detail, and starts loadGoodsList. The tag-503 reply
 * fills the list adapter, rebuilds the gift footer, overwrites the count and total, and sets the
 * host activity's edit button and goods count. editOrder does anything only after such a reply has
 * stored shipsContent.
 */
package rs.dhb.manager.order.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.goods.model.MultiOptionsResult.MultiOptions;
import com.rs.dhb.order.model.OrderDetailResult.OrderList;
import com.rs.dhb.order.model.ShipsContent;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.utils.CommonUtil;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.collection.CollectionUtils;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import rs.dhb.manager.adapter.MOrderGoodsAdapter;
import rs.dhb.manager.home.model.CommonMCustom;
import rs.dhb.manager.order.model.MOrderDetailResult;
import rs.dhb.manager.order.model.MOrderDetailResult.MOrderDetailData;
import rs.dhb.manager.order.model.MOrderEditBaseInfo;

@SuppressLint({"NewApi", "ValidFragment"})
public class MOrderGoodsFragment extends DHBFragment implements NetworkCallback {
    // Page key passed to the analytics start and end calls in onResume and onPause, so each
    // visible period is reported under one name.
    private static final String PAGE_NAME = "OrderGoodsFragment";

    @BindView(R.id.od_gds_item)
    ListView pullLV;
    @BindView(R.id.tv_goods_num)
    TextView tvGoodsNum;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    // Kept after addGiftFooter adds it so initView can remove it before the next load; without the
    // removal the footer-count check would block the fresh gift rows.
    LinearLayout footerLayout;

    // Read from the arguments; when true the list is fetched through the affiliate action with the
    // order's company id added.
    private boolean isUnion;

    // Null until the first tag-503 reply is parsed; editOrder returns early while it is null.
    private ShipsContent.ShipsContentData shipsContent;
    private List<OrderList> orderList;
    private MOrderDetailResult.MOrderDetailData orderDetail;

    // Builds the footer only while the list has none, so repeated replies without an initView in
    // between don't stack gift blocks. The footer starts with a spacer and a one-pixel divider,
    // then adds one inflated row per gift.
    private void addGiftFooter(List<OrderList> giftlist) {
        if (pullLV.getFooterViewsCount() == 0) {
            float p2_8dp = getContext().getResources().getDimension(R.dimen.dimen_29_dip);
            float panding0dp = getContext().getResources().getDimension(R.dimen.dimen_24_dip);
            int padding11dp = (int) getContext().getResources().getDimension(R.dimen.dimen_29_dip);
            float padding16dp = getContext().getResources().getDimension(R.dimen.dimen_29_dip);
            float padding4dp = getContext().getResources().getDimension(R.dimen.dimen_19_dip);
            float padding22dp = getContext().getResources().getDimension(R.dimen.dimen_19_dip);
            footerLayout = new LinearLayout(getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            TextView separationView1 = new TextView(getContext());
            separationView1.setBackgroundResource(R.color.list_selector);
            separationView1.setHeight(padding11dp);
            footerLayout.addView(separationView1);
            TextView separationView2 = new TextView(getContext());
            separationView2.setBackgroundResource(R.color.line_listview);
            separationView2.setHeight(1);
            footerLayout.addView(separationView2);
            for (OrderList orderList : giftlist) {
                StringBuilder sb = new StringBuilder();
                // Joins the option names with full-width brackets and commas: options "Red" and
                // "L" give "（Red，L）", a single option "Red" gives "（Red）", and no options add
                // nothing.
                if (orderList.getGoods().getMulti_data() != null && orderList.getGoods().getMulti_data().size() > 0) {
                    for (int i = 0; i < orderList.getGoods().getMulti_data().size(); i++) {
                        MultiOptions multiOptions = (MultiOptions) orderList.getGoods().getMulti_data().get(i);
                        if (i == 0) {
                            sb.append("（");
                        }
                        sb.append(multiOptions.getOptions_name());
                        if (i == orderList.getGoods().getMulti_data().size() - 1) {
                            sb.append("）");
                        } else {
                            sb.append("，");
                        }
                    }
                }

                LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.gift_footer_layout, null);
                TextView giftname = (TextView) layout.findViewById(R.id.giftname);
                TextView priceView = (TextView) layout.findViewById(R.id.priceView);
                TextView num = (TextView) layout.findViewById(R.id.num);
                TextView order_giftremark = (TextView) layout.findViewById(R.id.gift_remark);

                // The gift marker is wrapped in a font tag and rendered through Html.fromHtml, so
                // the goods name and options appended to it are parsed as HTML too.
                giftname.setText(Html.fromHtml("<font color=\"#fe4600\">【赠品】 </font>" + orderList.getGoods().getGoods_name() + sb.toString()));
                priceView.setText(orderList.getOrders_price() + "/" + orderList.getOrders_units());
                // Gifts show the unit price struck through, in the form price/unit, e.g.
                // "12.00/box".
                priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                num.setText("X " + orderList.getOrders_number() + orderList.getOrders_units());
                // The remark row keeps its layout-default visibility unless a non-empty remark is
                // present.
                if (!StringUtils.isEmpty(orderList.getRemark())) {
                    order_giftremark.setVisibility(View.VISIBLE);
                    order_giftremark.setText("赠品备注：" + orderList.getRemark());
                }
                footerLayout.addView(layout);
            }
            pullLV.addFooterView(footerLayout);
        }
    }

    // Runs on every resume, so returning to the page always reloads the goods.
    private void initView() {
        if (pullLV != null) {
            // Removing the old footer first lets addGiftFooter's zero-footer check pass and
            // rebuild the gifts from the new reply.
            if (footerLayout != null) {
                pullLV.removeFooterView(footerLayout);
            }
        }
        // The order id is the request key, so without it nothing is loaded and the count and total
        // below stay as given by the detail.
        if (orderDetail != null && orderDetail.getOrders_id() != null) {
            loadGoodsList();
        }
        if (orderDetail != null ) {
            tvGoodsNum.setText(orderDetail.getGoods_count());
            tvPrice.setText(orderDetail.getOrders_total());
        }
    }


    public static MOrderGoodsFragment newInstance(MOrderDetailData orderDetail, boolean isUnion) {
        MOrderGoodsFragment fragment = new MOrderGoodsFragment();
        Bundle args = new Bundle();
        args.putSerializable("mOrderDetail", orderDetail);
        args.putBoolean("isUnion", isUnion);
        fragment.setArguments(args);
        return fragment;
    }

    // Maps the activity type to at most one label: "special", "buy_present", "group_buy" and
    // "package" each add their own string resource, drawn as a white-on-orange tag before the
    // name; any other type returns the plain name as a SpannedString.
    private Spanned buildPromotionTag(String orders_active_type, String order_goodsname) {
        List<String> tags = new ArrayList<>();
        if (orders_active_type.equals("special")) {
            tags.add(getString(R.string.tejia_kpm));
        } else if (orders_active_type.equals("buy_present")) {
            tags.add(getString(R.string.maizeng_z2u));
        } else if (orders_active_type.equals("group_buy")) {
            tags.add(getString(R.string.tuangou_q1r));
        } else if (orders_active_type.equals("package")) {
            tags.add(getString(R.string.taocan_z7o));
        }
        if (!CollectionUtils.isEmpty(tags)) {
            return CommonUtil.setSapnRect(
                    order_goodsname,
                    tags,
                    Color.parseColor("#ffffff"),
                    Color.parseColor("#ff6645"),
                    0);
        } else {
            SpannedString spannedString = new SpannedString(order_goodsname);
            return spannedString;
        }
    }

    public ShipsContent.ShipsContentData getShipsContent() {
        return shipsContent;
    }

    /**
     * 编辑订单（标题栏 btn2）：带上订单、已加载的商品清单和客户进入在线购物车，同详情页的“编辑订单”
     */
    public void editOrder() {
        // Needs both the order and the loaded shipment content, so before the first successful
        // list load this does nothing.
        if (orderDetail == null || shipsContent == null) return;
        // The customer is rebuilt from the order's client info and staff so the cart opens for the
        // same client and default salesperson.
        CommonMCustom custom = new CommonMCustom(orderDetail.getClient_info().getBase_client_id(), orderDetail.getClient_id());
        custom.setClient_name(orderDetail.getClient_info().getClient_name());
        custom.setDefault_staff_id(orderDetail.getStaff_id());
        custom.setDefault_staff_name(orderDetail.getStaff_name());
        MOnLineCartActivity.Companion.launchWithOrder(getHostActivity(), new MOrderEditBaseInfo(orderDetail, shipsContent, true, false, custom));
    }

    @Override
    public void networkSuccess(int tag, Object o) {
        switch (tag) {
            case 503:
                try {
                    // Any parse failure, null data or host that is not MOrderDetailActivity throws
                    // inside this try and is only printed, leaving steps after the failing one
                    // undone.
                    ShipsContent ships = (ShipsContent) JsonUtils.fromJson(o.toString(), ShipsContent.class);
                    orderList = ships.getData().getOrderslist();
                    this.shipsContent = ships.getData();
                    // The adapter gets this fragment and the whole_price_status of the order
                    // detail, not of the reply.
                    pullLV.setAdapter(new MOrderGoodsAdapter(orderList, this, orderDetail.getWhole_price_status()));
                    if (ships.getData().getGiftlist() != null && ships.getData().getGiftlist().size() > 0) {
                        addGiftFooter(ships.getData().getGiftlist());
                    }
                    // Replaces the figures set from the detail in initView with those from the
                    // reply.
                    tvGoodsNum.setText(shipsContent.getGoods_count());
                    tvPrice.setText(shipsContent.getOrders_total());

                    // The reply's canEdit flag decides whether the host's btn2 is shown.
                    if (this.shipsContent.getCanEdit()) {
                        ((MOrderDetailActivity) Objects.requireNonNull(getHostActivity())).btn2.setVisibility(View.VISIBLE);
                    }else {
                        ((MOrderDetailActivity) Objects.requireNonNull(getHostActivity())).btn2.setVisibility(View.GONE);
                    }
                    ((MOrderDetailActivity) getHostActivity()).setGoodsCount(shipsContent.getGoods_count());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void networkFailure(int tag, Object o) {

    }


    /**
     * 加载订单商品列表
     */
    public void loadGoodsList() {
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
        String url = C.BaseUrl;
        Map<String, String> params1 = new HashMap<String, String>();
        params1.put("skey", AppConfig.skey);
        params1.put("orders_id", orderDetail.getOrders_id());

        // The outer map carries controller c and action a; the inner map with skey, orders_id and,
        // for affiliates, company_id is sent as a JSON string under "val".
        Map<String, String> params = new HashMap<String, String>();
        if (isUnion) {
            params1.put("company_id", orderDetail.getCompany_id());
            params.put("a", "getAffOrderGoodsList");
        } else {
            params.put("a", "ordersGoodsList");
        }
        params.put("c", "OrderManager");
        params.put("val", JsonUtils.mapToJsonString(params1));
        // Tag 503 routes the reply to the matching case in networkSuccess.
        ZenviDexNet.doPostWithHandleError(this, url, 503, params);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fgm_m_od_gds, null);
        ButterKnife.bind(this, rootView);
        // Relies on the arguments set by newInstance; a fragment created another way has none and
        // this line throws.
        orderDetail = (MOrderDetailData) getArguments().getSerializable("mOrderDetail");
        isUnion = getArguments().getBoolean("isUnion");

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        initView();
    }

    @Override
    public void permissionDenied(JSONObject params, int tag, String permissionType, String action) {
        CallbackUtils.handlePermissionDenied(this, params, tag, permissionType, action);
    }

    @Override
    public void networkException(int tag, Object ctx, Exception e) {
        CallbackUtils.notifyNetworkFailure(this, tag, ctx, e);
    }
}
