/*
 * Shows the details of one goods return and lets the user cancel it, leave a message for the
 * supplier, or hand section taps to the host activity. newInstance stores the return id in the
 * arguments and onCreate reads it back. onCreateView then binds the views, keeps the host as a
 * HomeDataLoader, hides the content and sends request 510, whose success callback fills the views
 * through showReturnContent. The cancel and message dialogs feed inputCallback, which sends
 * request 575 or 553, and the NetworkCallback methods tell responses apart by these request ids. A
 * receiver for "dhb.submit.method" hides the send button while the fragment is alive.
 */
package com.rs.dhb.returngoods.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.returngoods.model.ReturnContentResult;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.view.InputDialog;
import com.rs.dhb.view.SkinTextView;
import com.rs.dhb.web.js.HomeDataLoader;
import com.rs.dhb.web.js.ResultCallback;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Passes itself as the callback of every ZenviDexNet call, so responses come back through the
 * NetworkCallback methods below, keyed by the integer request id given to each call.
 */
public class ReturnGoodsDetailFragment extends DHBFragment implements NetworkCallback {

    @BindView(R.id.return_detail_detail_back)
    Button shipsBtn;
    @BindView(R.id.return_detail_detail_cancle)
    Button cancelBtn;
    @BindView(R.id.return_detail_detail_like)
    Button sendBtn;

    @BindView(R.id.return_detail_detail_gds_rcv_addr)
    TextView contactAddrV;
    @BindView(R.id.return_detail_detail_rcv_person_phone)
    TextView contactPhoneV;
    @BindView(R.id.return_detail_detail_rcv_person_name)
    TextView contactV;
    @BindView(R.id.return_detail_detail_od_number2)
    TextView returnsNum;
    @BindView(R.id.return_detail_detail_od_status2)
    TextView returnsStatus;
    @BindView(R.id.return_detail_detail_od_price)
    TextView returnsPrice;
    @BindView(R.id.return_detail_detail_gd_price)
    TextView goodsPrice;
    @BindView(R.id.return_detail_detail_od_g_count)
    TextView goodsCount;
    @BindView(R.id.return_detail_detail_od_time2)
    TextView createTime;
    @BindView(R.id.return_detail_detail_method_status2)
    TextView sendMethodV;
    @BindView(R.id.return_detail_detail_method_number2)
    TextView sendCompany;
    @BindView(R.id.return_detail_detail_method_time2)
    TextView sendNum;
    @BindView(R.id.return_detail_detail_extra)
    TextView extraCountV;
    @BindView(R.id.return_detail_remark)
    TextView remark;
    @BindView(R.id.return_detail_od_get_remark)
    TextView remarkTag;

    @BindView(R.id.return_detail_detail_letmsg)
    SkinTextView letMsgV;
    @BindView(R.id.return_detail_detail_extra_aw)
    ImageView extraAWV;
    @BindView(R.id.return_detail_detail_extra_layout)
    RelativeLayout extraLayout;
    @BindView(R.id.return_detail_detail_opr_layout)
    RelativeLayout operateLayout;
    @BindView(R.id.return_detail_detail_od_status_layout)
    RelativeLayout statusLayout;
    @BindView(R.id.return_detail_detail_od_method_layout)
    RelativeLayout sendMethodLayout;
    @BindView(R.id.return_detail_detail_od_gds_l)
    RelativeLayout goodsLayout;
    @BindView(R.id.return_detail_detail_method_layout)
    RelativeLayout shipsLayout;
    @BindView(R.id.return_detail_detail_rcv_add_layout)
    LinearLayout recAddrLayout;

    /**
     * The click handler passes the same numbers as literals to handleAction, so changing a value
     * here does not change what the host receives.
     */
    public static final int ACTION_STATUS = 600, ACTION_METHOD = 601, ACTION_GOODS = 602,
            ACTION_BACK = 603, ACTION_EXTRA = 604, ACTION_OPERATE = 605;

    /**
     * Read from the "returnsID" argument and stays null if no arguments were set. It is sent as
     * returns_id in all three requests and as the cancleid extra of the cancel broadcast.
     */
    private String returnsId;
    /**
     * Assigned only in showReturnContent, so it stays null until request 510 succeeds. The status,
     * method, send and operate clicks read it and rely on that load having finished.
     */
    private ReturnContentResult.ReturnContent returnContent;

    private static final String pageName = "ReturnGoodsDetailFragment";

    /**
     * Assigned in onCreateView by casting the host activity, so any host of this fragment must
     * implement HomeDataLoader or the cast fails.
     */
    private HomeDataLoader callbackHost;

    @BindView(R.id.return_detail_detail_Layout)
    LinearLayout totleLayout;

    /**
     * The dialogs opened in onClick pass 9 (cancel) or 0 (message) as their last argument, and
     * this switch routes on the resultParam it receives. The codes on both sides must stay in
     * step; code 1 is accepted and ignored.
     */
    private ResultCallback inputCallback = new ResultCallback() {
        @Override
        public void callBack(int resultParam, Object callbackObj) {
            // Converts the callback payload to a String once, because both the cancel and the
            // message branch send it as the remark.
            String remarkStr = callbackObj.toString();
            switch (resultParam) {
                case 9:
                    cancelReturn(remarkStr);
                    break;
                case 0:
                    leaveMessage(remarkStr);
                    break;
                case 1:
                    break;
            }
        }
    };

    /**
     * Maps the tapped view's id to a handleAction call on the host, in the form (action, type,
     * payload), or opens an input dialog for the cancel and message entries.
     */
    private class DetailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.return_detail_detail_od_status_layout://return status
                    // The host receives the return number, its creation date and the id in this
                    // order, so the array positions are part of the contract with handleAction.
                    String[] returnsinfo = new String[]{returnContent.getReturns_num(), returnContent.getCreate_date(),
                            returnsId};
                    callbackHost.handleAction(600, 0, returnsinfo);
                    break;
                case R.id.return_detail_detail_method_layout://send method
                    // Type 0 here and type 1 on the send button share action 601, so the host
                    // tells viewing the method apart from sending goods by the second argument.
                    callbackHost.handleAction(601, 0, returnContent);
                    break;
                case R.id.return_detail_detail_back:
                    callbackHost.handleAction(603, 0, null);
                    break;
                case R.id.return_detail_detail_like://send goods
                    /**
                     * action, type, content
                     */
                    callbackHost.handleAction(601, 1, returnContent);
                    break;
                case R.id.return_detail_detail_cancle://cancle return
                    String msg = "若取消退货，请填写原因！";
                    // Request code 9 makes inputCallback call cancelReturn with the entered text.
                    new InputDialog(getContext(), R.style.Translucent_NoTitle,
                            getString(R.string.quxiaotuihuo_rmm), msg, inputCallback, 9).show();
                    break;
                case R.id.return_detail_detail_od_gds_l:
                    callbackHost.handleAction(602, 0, returnsId);
                    break;
                case R.id.return_detail_detail_extra_layout:
                    callbackHost.handleAction(604, 0, returnsId);
                    break;
                case R.id.return_detail_detail_opr_layout:
                    // Hands the host the return's log data from the loaded content instead of the
                    // id.
                    callbackHost.handleAction(605, 0, returnContent.getLog_returns());
                    break;
                case R.id.return_detail_detail_letmsg:
                    // Request code 0 makes inputCallback call leaveMessage with the entered text.
                    new InputDialog(getContext(), R.style.Translucent_NoTitle,
                            getString(R.string.liuyan_wzx), "请输入给供货商的留言内容", inputCallback, 0).show();
                    break;
            }
        }
    }

    private void initView() {
        // Each view gets its own listener instance; the listener holds no state and switches on
        // the view id, so one shared instance would behave the same.
        statusLayout.setOnClickListener(new DetailClickListener());
        shipsLayout.setOnClickListener(new DetailClickListener());
        goodsLayout.setOnClickListener(new DetailClickListener());
        shipsBtn.setOnClickListener(new DetailClickListener());
        extraLayout.setOnClickListener(new DetailClickListener());
        operateLayout.setOnClickListener(new DetailClickListener());
        letMsgV.setOnClickListener(new DetailClickListener());
        sendBtn.setOnClickListener(new DetailClickListener());
        cancelBtn.setOnClickListener(new DetailClickListener());

        // Returning true consumes the long press, so copying the return number does not also start
        // a normal click.
        returnsNum.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StringUtils.copyToClipboard(getContext(), returnsNum.getText().toString());
                ToastUtil.show(getContext(), getString(R.string.fuzhichenggong_h4g));
                return true;
            }
        });

        // The matching unregisterReceiver call is in onDestroy, so the receiver stays registered
        // from view creation until the fragment is destroyed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("dhb.submit.method");
        getContext().registerReceiver(submitReceiver, filter);

    }

    /**
     * All three requests share one shape: c and a pick the server controller and action, and the
     * real parameters travel as one JSON string under "val". Request id 575 routes the response to
     * the cancel branches of the callbacks.
     */
    private void cancelReturn(String remark) {
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
        String url = C.BaseUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("skey", AppConfig.skey);
        params.put("returns_id", returnsId);
        params.put("remark", remark);

        Map<String, String> map = new HashMap<>();
        map.put("c", "DingHuo");
        map.put("a", "cancelReturns");
        map.put("val", JsonUtils.toJson(params));
        ZenviDexNet.doPostWithHandleError(this,url, 575, map);
    }

    /**
     * Stores the content for later clicks, reveals the layout hidden in onCreateView, and sets
     * each section's visibility from the status text and the empty or filled fields.
     */
    private void showReturnContent(ReturnContentResult.ReturnContent returnContent) {
        this.returnContent = returnContent;
        totleLayout.setVisibility(View.VISIBLE);
        returnsNum.setText(returnContent.getReturns_num());
        returnsStatus.setText(returnContent.getStatus());

        // The cancel button shows when the status contains the shenhe_a76 text, and the send
        // button when it contains fahuo_uzi. Both checks tolerate an empty status.
        if (!StringUtils.isEmpty(returnContent.getStatus())
                && returnContent.getStatus().contains(getString(R.string.shenhe_a76))) {
            cancelBtn.setVisibility(View.VISIBLE);
        } else {
            cancelBtn.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(returnContent.getStatus())
                && returnContent.getStatus().contains(getString(R.string.fahuo_uzi))) {
            sendBtn.setVisibility(View.VISIBLE);
        } else {
            sendBtn.setVisibility(View.GONE);
        }

        // isShown also needs every ancestor to be visible, which holds here because totleLayout
        // was just made visible. When both buttons are hidden, the message view loses its margins.
        if (!cancelBtn.isShown() && !sendBtn.isShown()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) letMsgV.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            letMsgV.setLayoutParams(params);
        }

        returnsPrice.setText(returnContent.getDiscount_total());
        goodsPrice.setText(returnContent.getReturns_total());
        // With an empty count the field keeps whatever text the layout gave it. Otherwise a count
        // of "3" shows as "3" followed by the zhong_lui unit.
        if (!StringUtils.isEmpty(returnContent.getReturns_details_count())) {
            goodsCount.setText(returnContent.getReturns_details_count() + getString(R.string.zhong_lui));
        }
        createTime.setText(returnContent.getCreate_date());

        // With no reason, the reason view is hidden and the remarkTag view shown. When a reason
        // exists, remarkTag's visibility is left as the layout set it.
        if (StringUtils.isEmpty(returnContent.getReturns_reason())) {
            remark.setVisibility(View.GONE);
            remarkTag.setVisibility(View.VISIBLE);
        } else {
            remark.setText(returnContent.getReturns_reason());
        }

        // Unlike the contains checks above, these equals calls need a non-null status. The address
        // block is hidden only for the daituihuo_fco status.
        if (returnContent.getStatus().equals(getString(R.string.daituihuo_fco))) {
            recAddrLayout.setVisibility(View.GONE);
        } else {
            recAddrLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(returnContent.getReturns_consignee())) {
                contactV.setVisibility(View.GONE);
            } else {
                contactV.setText(returnContent.getReturns_consignee());
            }
            if (StringUtils.isEmpty(returnContent.getReturns_phone())) {
                contactPhoneV.setVisibility(View.GONE);
            } else {
                contactPhoneV.setText(returnContent.getReturns_phone());
            }
            if (StringUtils.isEmpty(returnContent.getReturns_address())) {
                contactAddrV.setVisibility(View.GONE);
            } else {
                contactAddrV.setText(returnContent.getReturns_address());
            }
        }

        // Shipping details are hidden for the three statuses daifahuo_niu, daishenhe_rjk and
        // yiquxiao_gqz. Every other status shows them, with "/" standing for a missing company or
        // number.
        if (returnContent.getStatus().equals(getString(R.string.daifahuo_niu))
                || returnContent.getStatus().equals(getString(R.string.daishenhe_rjk))
                || returnContent.getStatus().equals(getString(R.string.yiquxiao_gqz))) {
            sendMethodLayout.setVisibility(View.GONE);
        } else {
            sendMethodLayout.setVisibility(View.VISIBLE);
            sendMethodV.setText(returnContent.getReturns_send_mode());
            if (StringUtils.isEmpty(returnContent.getReturns_send_company())) {
                sendCompany.setText("/");
            } else {
                sendCompany.setText(returnContent.getReturns_send_company());
            }
            if (StringUtils.isEmpty(returnContent.getReturns_send_no())) {
                sendNum.setText("/");
            } else {
                sendNum.setText(returnContent.getReturns_send_no());
            }
        }

        // The count is parsed as a float, so "0" and "0.0" both mean no attachments, and a
        // non-numeric string makes Float.valueOf throw NumberFormatException. A disabled layout
        // ignores taps, so action 604 is only sent when the count is non-zero.
        if (!StringUtils.isEmpty(returnContent.getAttcount())
                && Float.valueOf(returnContent.getAttcount()) != 0) {
            extraLayout.setEnabled(true);
            extraAWV.setVisibility(View.VISIBLE);
            extraCountV.setText(returnContent.getAttcount() + getString(R.string.ge_e3c));
        } else {
            extraLayout.setEnabled(false);
            extraAWV.setVisibility(View.GONE);
            extraCountV.setText(getString(R.string.wu_h7x));
        }
    }

    /**
     * Same request shape as cancelReturn but with the leaveMsgOnReturn action and request id 553.
     */
    private void leaveMessage(String remark) {
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
        String url = C.BaseUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("skey", AppConfig.skey);
        params.put("returns_id", returnsId);
        params.put("remark", remark);

        Map<String, String> map = new HashMap<>();
        map.put("c", "DingHuo");
        map.put("a", "leaveMsgOnReturn");
        map.put("val", JsonUtils.toJson(params));
        ZenviDexNet.doPostWithHandleError(this, url, 553, map);
    }


    /**
     * Loads the return by id alone under request id 510; it runs on view creation and again after
     * a successful cancel.
     */
    private void loadReturnContent() {
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
        String url = C.BaseUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("skey", AppConfig.skey);
        params.put("returns_id", returnsId);

        Map<String, String> map = new HashMap<>();
        map.put("c", "DingHuo");
        map.put("a", "returnsContent");
        map.put("val", JsonUtils.toJson(params));
        ZenviDexNet.doPostWithHandleError(this, url, 510, map);

    }

    /**
     * Only cancel (575) and message (553) failures show a toast here; a failed load (510) shows
     * nothing in this method.
     */
    @Override
    public void networkFailure(int requestId, Object error) {
        switch (requestId) {
            case 575:
                ToastUtil.show(getContext(), getString(R.string.quxiaotui_phh));
                break;
            case 553:
                ToastUtil.show(getContext(), getString(R.string.liuyanshibai_xxw));
                break;
        }
    }

    @Override
    public void networkSuccess(int requestId, Object result) {
        switch (requestId) {
            case 510:
                // fromJsonOrNull gives null when the response cannot be parsed into
                // ReturnContentResult, which the check below covers.
                ReturnContentResult returnContentResult = JsonUtils.fromJsonOrNull(result.toString(),
                        ReturnContentResult.class);
                // showReturnContent dereferences getData() immediately, so it runs only with data.
                if (returnContentResult != null && returnContentResult.getData() != null) {
                    showReturnContent(returnContentResult.getData());
                }
                break;
            case 553:
                ToastUtil.show(getContext(), getString(R.string.liuyanchenggong_kiy));
                break;
            // After a cancel the return is reloaded so the status and buttons refresh. The
            // "return.goods.cancle" broadcast carries the id as "cancleid" for any receiver
            // listening for that action.
            case 575:
                ToastUtil.show(getContext(), getString(R.string.quxiaochenggong_r6i));
                loadReturnContent();
                Intent intent = new Intent("return.goods.cancle");
                intent.putExtra("cancleid", returnsId);
                getHostActivity().sendBroadcast(intent);
                break;
        }
    }

    @Override
    public void permissionDenied(JSONObject code, int apiCode, String errCode,
                                 String errMsg) {
        // Permission errors are handed to the shared CallbackUtils handler with this fragment as
        // the callback.
        CallbackUtils.handlePermissionDenied(this, code, apiCode, errCode, errMsg);
    }

    @Override
    public void networkException(int requestId, Object e, Exception ex) {
        // Exceptions are passed to CallbackUtils.notifyNetworkFailure along with this fragment as
        // the callback.
        CallbackUtils.notifyNetworkFailure(this, requestId, e, ex);
    }

    /**
     * The id comes from the arguments bundle, which newInstance fills.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            returnsId = bundle.getString("returnsID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the root of fgm_return_detail are not
        // applied against the container.
        rootView = inflater.inflate(R.layout.fgm_return_detail, null);
        ButterKnife.bind(this, rootView);


        // Must run before loadReturnContent and initView, because the click handlers use
        // callbackHost.
        callbackHost = (HomeDataLoader) getHostActivity();
        totleLayout.setVisibility(View.GONE);

        // The content stays hidden until request 510 succeeds, and initView then wires the clicks
        // and registers the receiver.
        loadReturnContent();
        initView();
        return rootView;
    }

    View rootView;

    /**
     * Stores the id under the same "returnsID" key that onCreate reads.
     */
    public static ReturnGoodsDetailFragment newInstance(String returnsId) {
        Bundle data = new Bundle();
        data.putString("returnsID", returnsId);
        ReturnGoodsDetailFragment returnGoodsDetailFragment = new ReturnGoodsDetailFragment();
        returnGoodsDetailFragment.setArguments(data);
        return returnGoodsDetailFragment;
    }

    private void hideSendButton() {
        sendBtn.setVisibility(View.GONE);
    }

    /**
     * Hides the send button when a "dhb.submit.method" broadcast arrives; the action check repeats
     * the filter set in initView.
     */
    private BroadcastReceiver submitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("dhb.submit.method")) {
                hideSendButton();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through the same getContext() that initView used to register, which keeps
        // the pair matched.
        getContext().unregisterReceiver(submitReceiver);
    }

    /**
     * onPageEnd here and onPageStart in onResume use the same pageName, so the analytics page time
     * is counted while the fragment is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }
}
