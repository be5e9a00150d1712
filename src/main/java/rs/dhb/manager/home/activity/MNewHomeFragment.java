/*
 * Drives a manager home screen: a pull-to-refresh page with a rotating notice strip, a sales
 * summary block, a workbench list and an app-update prompt. onCreateView binds the views, wires
 * listeners, clears the session account info and sends the privilege, notice and upgrade requests,
 * and each pull-to-refresh sends the same three again. Every reply lands in networkSuccess, which
 * picks a handler by the integer request code given when posting and then ends the refresh
 * animation. The sales request is not sent at startup; it goes out only after an EventBus map
 * arrives and applyManagerRole finds a role and the needed permissions. Workbench groups come from
 * the presenter in actionHandler. They are shown again on resume and reloaded when a
 * workbench-setting refresh event arrives.
 */
package rs.dhb.manager.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.g;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.rs.dhb.R;
import com.rs.dhb.base.activity.CommonX5ManagerWebViewActivity;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.me.bean.UpdateDHBResult;
import com.rs.dhb.message.model.MessageDetailResult;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.tools.okhttp.domain.DomainConfig;
import com.rs.dhb.tools.okhttp.domain.ENV;
import com.rs.dhb.utils.CommonUtil;
import com.rs.dhb.utils.EventBusHelper;
import com.rs.dhb.view.DHBDownloadDialog;
import com.rs.dhb.view.UpdateDialog;
import com.rs.dhb.web.js.ResultCallback;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.session.SessionState;
import app.workbench.WorkbenchNavigator;
import rs.dhb.manager.Utils.ItemKeyHelper;
import rs.dhb.manager.Utils.LiveShowLauncher;
import rs.dhb.manager.Utils.PermissionUtils;
import rs.dhb.manager.business.common.model.event.PageRefreshEvent;
import rs.dhb.manager.business.workbench.activity.MWorkbenchActivity;
import rs.dhb.manager.business.workbench.activity.MWorkbenchSettingActivity;
import rs.dhb.manager.home.adapter.MHomeWorkbenchGroupAdapter;
import rs.dhb.manager.home.model.CustomQuickBiResult;
import rs.dhb.manager.home.model.CustomerDataResult;
import rs.dhb.manager.home.model.ManagerSystemInfoResult;
import rs.dhb.manager.home.model.PrivilegesModelResult;
import rs.dhb.manager.home.model.WaitOfficeDataResult;
import rs.dhb.manager.view.itemdecoration.DHBDividerItemDecoration;

/**
 * Implements NetworkCallback so each request below can pass this fragment as its callback.
 * Permission-denied and exception replies are forwarded to CallbackUtils.
 */
public class MNewHomeFragment extends DHBFragment implements NetworkCallback {
    @BindView(R.id.notice_layout)
    LinearLayout noticeLayout;
    @BindView(R.id.view_flipper_notice)
    ViewFlipper mFlipperNotice;
    //dhb168 公告更多
    @BindView(R.id.home_notice_more_tv)
    ImageView home_notice_more_tv;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.rvWorkbench)
    RecyclerView rvWorkbench;
    @BindView(R.id.llAllItem)
    View llAllItem;
    @BindView(R.id.tv_num_today_payment_amount)
    TextView tv_num_today_payment_amount;
    @BindView(R.id.tv_num_today_order_amount)
    TextView tv_num_today_order_amount;
    @BindView(R.id.tv_title_today_order_num)
    TextView tv_title_today_order_num;
    @BindView(R.id.tv_title_today_refund_amount_num)
    TextView tv_title_today_refund_amount_num;
    @BindView(R.id.tv_title_active_customer_num)
    TextView tv_title_active_customer_num;
    @BindView(R.id.tv_title_active_customer)
    TextView tv_title_active_customer;
    @BindView(R.id.tv_title_today_refund_amount)
    TextView tv_title_today_refund_amount;
    @BindView(R.id.live_show)
    ImageView liveShowBannerImg;
    @BindView(R.id.top_data_collection_layout)
    FrameLayout topDataLayout;


    private UpdateDialog updateDialog;
    private UpdateDHBResult.UpdateDHBData updateData;
    private String apkUrl;
    private MHomeWorkbenchGroupAdapter workbenchAdapter;
    /**
     * Built during field initialization with this fragment, so it exists before any view is bound.
     * It supplies and reloads the workbench groups the adapter shows.
     */
    private HomeWorkbenchPresenter actionHandler = new HomeWorkbenchPresenter(this);
    private Map<String, String> eventParams;
    /**
     * Static, so the role read from the last event map is shared by every instance of this
     * fragment and outlives a single view. updateCustomerData picks its labels from it.
     */
    private static String userRole;
    /**
     * Rules from the privileges reply (code 105), which are also pushed into SessionState.
     */
    private ArrayList<PrivilegesModelResult.AllPermission> allPermissions;
    private List<PrivilegesModelResult.CommonButtonModel> commonButtons;

    {
        // Default download link, used until checkAppUpdate replaces it with the package URL from
        // the upgrade reply. The dialog callback reads this field when tapped, so it gets
        // whichever value is current at that moment.
        apkUrl = DomainConfig.resolveUrl("dhbfront-mobile", ENV.online) + "/app/dhb168.apk";
    }

    /**
     * Fills the summary block from the sales reply (code 103). The first three values are set for
     * any role, and the two lower slots are relabelled by role. For boss and indoorwork they show
     * active customers and today's refunds, falling back to "0" and "0.00" when empty. For
     * salesman they show monthly and total commission exactly as sent. Any other role, or a null
     * role, leaves those two slots as the layout had them.
     */
    private void updateCustomerData(CustomerDataResult.CustomerData data) {
        tv_num_today_payment_amount.setText(data.getToday_pay_money());
        tv_num_today_order_amount.setText(data.getToday_order_money());
        tv_title_today_order_num.setText(data.getToday_order_number());

        if ("boss".equals(userRole) || "indoorwork".equals(userRole)){
            tv_title_active_customer.setText("活跃客户");
            tv_title_today_refund_amount.setText("今日退款金额");
            tv_title_active_customer_num.setText(StringUtils.isEmpty(data.getActive_customer()) ? "0":data.getActive_customer());
            tv_title_today_refund_amount_num.setText(StringUtils.isEmpty(data.getReturn_money()) ? "0.00":data.getReturn_money());
        }else if ("salesman".equals(userRole)){
            tv_title_active_customer.setText("本月提成");
            tv_title_today_refund_amount.setText("累计提成");
            tv_title_active_customer_num.setText(data.getCommission_by_month());
            tv_title_today_refund_amount_num.setText(data.getCommission_by_total());
        }
    }

    private void showUpdateDialog() {
        Map<String, String> data = new HashMap<>();
        data.put("version", updateData.getVersion());
        data.put("size", updateData.getPackage_size());
        data.put("content", updateData.getUpdate_content());
        data.put("force", updateData.getIs_force_update());
        // A new dialog is built only when none exists or the last one is closed, so repeated
        // update replies do not stack dialogs on top of each other.
        if (updateDialog == null || !updateDialog.isShowing()) {
            updateDialog = new UpdateDialog(getContext(), R.style.Translucent_NoTitle, new ResultCallback() {
                @Override
                public void callBack(int result, Object data) {
                    // Tapping the dialog's action starts the download from apkUrl, whatever result
                    // the dialog passes.
                    new DHBDownloadDialog(getHostActivity(), apkUrl, R.style.Translucent_NoTitle).show();
                }
            }, data);
            updateDialog.setAnimationStyle(R.style.dialog_up_anim);
            updateDialog.show();
        }
    }

    /**
     * Sends the three startup requests, whose replies return in networkSuccess under codes 105,
     * 702 and 608. Called from onCreateView and again on each pull-to-refresh.
     */
    private void initData() {
        //权限管理
        requestPrivileges();
        // 获取系统公告通知
        requestMessageList();
        //获取更新信息
        requestUpgradeInfo();
    }

    private void initView() {
        liveShowBannerImg.setOnClickListener(v -> {
            LiveShowLauncher.launchLiveShow(getContext());
        });
        // Only pull-down refresh is used: load-more is turned off, and the listener reruns
        // initData.
        refreshLayout.setHeaderView(new SinaRefreshView(getContext()));
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new g() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                super.b(refreshLayout);
                initData();
            }
        });

        initWorkbench();
    }

    public static MNewHomeFragment newInstance (){
        return new MNewHomeFragment();
    }

    /**
     * Returns the text after the first "webview:" marker and before any second one, so
     * "webview:page" gives "page". With no marker the split yields a single element, index 1
     * throws and the catch returns "". A null url also lands in the catch.
     */
    private String extractWebviewUrl(String url) {
        try {
            return url.split("webview:")[1];
        }catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Shows the update prompt only when the server's version code is higher than the installed
     * one. Example: installed 120 and server "125" gives 125; since 120 < 125, apkUrl takes the
     * reply's package URL and the dialog opens. With "120" nothing happens. The check is skipped
     * when no upgrade data has arrived or the fragment has no context.
     */
    private void checkAppUpdate() {
        if (updateData != null && getContext() != null) {
            int appVer = AppConfig.getVersionCode();
            int webVer = NumberFormatUtils.toInt(updateData.getVersion_code());
            if (appVer < webVer) {
                apkUrl = updateData.getPackage_url();
                showUpdateDialog();
            }
        }
    }

    /**
     * Called from initView after binding, because it dereferences bound views; requireActivity()
     * throws if the fragment is detached.
     */
    private void initWorkbench() {
        //工作台全部入口
        llAllItem.setOnClickListener(v -> {
            startActivity(MWorkbenchActivity.createIntent(requireActivity()));
        });
        rvWorkbench.setLayoutManager(new LinearLayoutManager(requireActivity()));
        rvWorkbench.addItemDecoration(new DHBDividerItemDecoration(getResources().getDimensionPixelOffset(R.dimen.dimen_20_dip), 0));

        // The adapter takes the presenter's group list plus two handlers. The first opens the
        // workbench settings screen for a group id, and the second handles a tapped entry. Both
        // return null because the handler type expects a return value.
        workbenchAdapter = new MHomeWorkbenchGroupAdapter(actionHandler.getWorkbenchGroups(), item -> {
            startActivity(MWorkbenchSettingActivity.Companion.createIntent(requireActivity(), item.getId()));
            return null;
        },item ->{
            // True when the item key occurs inside either path string; for example, the key
            // "/m/order/valet" matches both. For such keys, a pending system dialog held by
            // MHomeActivity is shown instead, and the early return skips WorkbenchNavigator.
            if ("/m/order/valet".contains(item.getKey()) || "/m/order/valet/return".contains(item.getKey())) {
                //重新检测一下弹窗
                if (getHostActivity() != null && MHomeActivity.managerSystemInfo != null && MHomeActivity.managerSystemInfo.getDialog() != null && MHomeActivity.managerSystemInfo.getDialog().getDialog_type() != null) {
                    ((MHomeActivity) getHostActivity()).showSystemDialog();
                    return null;
                }
            }
            WorkbenchNavigator.INSTANCE.handleItemClick(requireActivity(), item);
            return null;
        });
        rvWorkbench.setAdapter(workbenchAdapter);
    }

    /**
     * Asks for a token for the given id under code 2048. The reply opens a web view with the token
     * set as a cookie. A loading dialog with an empty message is shown first.
     */
    private void requestTokenInfo(String id){

        LoadingDialog.show(getContext(), "");

        // As in the other requests, the server call is named by "c" and "a", and the payload,
        // including the session key, is sent as a JSON string under "val".
        String consoleUrl = C.BaseUrl;
        Map<String, Object> paramData = new HashMap<>();
        paramData.put("skey", AppConfig.skey);
        paramData.put("id",id);
        Map<String, String> params = new HashMap<>();
        params.put("c", "CustomQuickBi");
        params.put("a", "tokenInfo");
        params.put("val", JsonUtils.toJson(paramData));
        ZenviDexNet.doPostWithHandleError(this, this, consoleUrl, 2048, params);
    }

    private void requestMyCustomer() {
        String consoleUrl = C.BaseUrl;
        Map<String, Object> paramData = new HashMap<>();
        paramData.put("skey", AppConfig.skey);
        paramData.put("device_type", C.getDeviceType());
        paramData.put("current_version", AppConfig.getVersionName());
        Map<String, String> params = new HashMap<>();
        params.put("c", "HomeManager");
        params.put("a", "myCustomer");
        params.put("val", JsonUtils.toJson(paramData));
        // Code 103 routes the reply to updateCustomerData.
        ZenviDexNet.doPostWithHandleError(this, this, consoleUrl, 103, params);
    }

    private void requestPrivileges() {
        String consoleUrl = C.BaseUrl;
        Map<String, Object> paramData = new HashMap<>();
        paramData.put("skey", AppConfig.skey);
        paramData.put("device_type", C.getDeviceType());
        paramData.put("current_version", AppConfig.getVersionName());
        Map<String, String> params = new HashMap<>();
        params.put("c", "Manager");
        params.put("a", "getPrivileges");
        params.put("val", JsonUtils.toJson(paramData));
        // With code 105, the reply stores the permission rules and then asks the presenter to load
        // account info.
        ZenviDexNet.doPostWithHandleError(this, this, consoleUrl, 105, params);
    }

    private void requestMessageList() {
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
        String consoleUrl = C.BaseUrl;
        Map<String, Object> paramData = new HashMap<>();
        paramData.put("skey", AppConfig.skey);
        // Asks for the first page of ten system notices. Code 702 routes the reply to showNotices.
        paramData.put("step",String.valueOf(10));
        paramData.put("page", String.valueOf(1));
        Map<String, String> params = new HashMap<>();
        params.put("c", "MsgManager");
        params.put("a", "msgSystemList");
        params.put("val", JsonUtils.toJson(paramData));
        ZenviDexNet.doPostWithHandleError(this, consoleUrl, 702, params);
    }

    private void requestUpgradeInfo() {
        String consoleUrl = C.BaseUrl;
        Map<String, Object> paramData = new HashMap<>();
        paramData.put("skey", AppConfig.skey);
        paramData.put("device_type", C.getDeviceType());
        paramData.put("current_version", AppConfig.getVersionName());
        paramData.put("app_type", C.getAppType());
        Map<String, String> params = new HashMap<>();
        params.put("c", "DingHuo");
        params.put("a", "getUpgradeInfo");
        params.put("val", JsonUtils.toJson(paramData));
        // With code 608, the reply goes through onUpdateData to the version check.
        ZenviDexNet.doPostWithHandleError(this, this, consoleUrl, 608, params);
    }

    /**
     * Builds the order-stock screen arguments from a pending-work entry. status wins over
     * settle_status, so at most one of order_type and pay_status is set. Start and stop times are
     * added only when non-empty, and title is always added. A null model navigates nowhere.
     */
    @Deprecated
    public static void openOrderStock(WaitOfficeDataResult.WaitOfficeModel waitOfficeModel,String title) {
        if (waitOfficeModel!= null) {
            WaitOfficeDataResult.Param param = waitOfficeModel.getParam();
            Bundle data = new Bundle();
            if (param != null && !TextUtils.isEmpty(param.getStatus())) {
                data.putString("order_type", param.getStatus());
            } else if (param != null && !TextUtils.isEmpty(param.getSettle_status())) {
                data.putString("pay_status", param.getSettle_status());
            }
            if (param != null && !TextUtils.isEmpty(param.getStart_time())) {
                data.putString("start_time", param.getStart_time());
            }
            if (param != null && !TextUtils.isEmpty(param.getStop_time())) {
                data.putString("stop_time", param.getStop_time());
            }
            data.putString("title", title);
            ItemKeyHelper.navigate("/m/order/stock", data);
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefresh(PageRefreshEvent event) {
        // Only a workbench-setting refresh reloads the groups; events for other pages are ignored
        // here.
        if (event.getPage() == PageRefreshEvent.Page.WORKBENCH_SETTING) {
            actionHandler.loadWorkbenchGroups();
        }
    }

    /**
     * 角色判断比对
     */
    public void applyManagerRole() {
        // Reads the role under the "manager_rose" key of the last event map. The summary block is
        // shown only when both PermissionUtils checks pass, and only then is the sales request
        // (code 103) sent. With a missing or empty role, nothing changes.
        if (eventParams != null) {
            userRole = eventParams.get("manager_rose");
            if (userRole != null && !TextUtils.isEmpty(userRole)) {
                boolean showTopData = PermissionUtils.isAppManagerNotShow() && PermissionUtils.hasRule("HomeManager", "myCustomer");
                setTopDataVisible(showTopData);
                if (showTopData) {
                    //获取今日销售情况
                    requestMyCustomer();
                }
            }
        }

    }

    public void refreshPrivileges() {
        requestPrivileges();
    }


    /**
     * Receives a String map on the main thread through EventBus. The map is kept so
     * applyManagerRole can read it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventParams(Map<String, String> map) {
        eventParams = map;
        applyManagerRole();
    }

    public void showLiveBanner() {
        // Null-checked because the bound view is null until onCreateView binds it and again after
        // unbind.
        if (liveShowBannerImg != null ) {
            liveShowBannerImg.setVisibility(View.VISIBLE);
        }
    }

    public void showNotices(List<MessageDetailResult.MessageDetails> data) {
        // A null or empty list returns early and leaves the notices already shown in place.
        if (data == null || data.size() == 0) {
            return;
        }
        // Cleared first so a refresh replaces the notices instead of adding to them.
        mFlipperNotice.removeAllViews();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Creates one single-line, end-ellipsized TextView per notice, all sharing one
        // layout-params object. Tapping a notice opens its detail by sys_notice_id.
        for (MessageDetailResult.MessageDetails detail : data) {
            TextView textView = new TextView(getHostActivity());
            textView.setText(detail.getDocument_title());
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtil.getDimens(R.dimen.dimen_26_dip));
            textView.setTextColor(CommonUtil.getColor(R.color.new_black_text_color4));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setLayoutParams(lp);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle data = new Bundle();
                    data.putString("type", "system");
                    data.putString("detailItem", detail.getSys_notice_id());
                    ItemKeyHelper.navigate("/m/message/system_detail", data);
                }
            });
            mFlipperNotice.addView(textView);
        }
        // The more button becomes clickable only once notices have loaded, and it opens the system
        // notice list.
        home_notice_more_tv.setClickable(true);
        home_notice_more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putString("a", "system");
                data.putString("title", getString(R.string.xitonggonggao_cfp));
                ItemKeyHelper.navigate("/m/message/system_placard", data);
            }
        });
    }

    public void setTopDataVisible(boolean visible) {
        // Same null guard as showLiveBanner, since this can run from an event before or after the
        // view is bound.
        if (topDataLayout != null) {
            topDataLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stores the upgrade data first, because checkAppUpdate and showUpdateDialog read it from the
     * field.
     */
    public void onUpdateData(UpdateDHBResult.UpdateDHBData updateData) {
        this.updateData = updateData;
        checkAppUpdate();
    }

    public void refreshWorkbench() {
        // Needs workbenchAdapter, which exists only after initWorkbench has run in onCreateView.
        workbenchAdapter.notifyDataSetChanged();
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        // Each branch parses the raw reply into the model for its request code and acts only when
        // both the model and its data are non-null. Unknown codes fall through.
        if (requestCode == 103) {
            CustomerDataResult weekResult = (CustomerDataResult) JsonUtils.fromJson(result.toString(), CustomerDataResult.class);
            if (weekResult != null && weekResult.getData() != null) {
                updateCustomerData(weekResult.getData());
            }
        } else if (requestCode == 105) { //权限
            PrivilegesModelResult modelResult = (PrivilegesModelResult) JsonUtils.fromJson(result.toString(), PrivilegesModelResult.class);
            if (modelResult != null && modelResult.getData() != null) {
                // Rules are kept both locally and in SessionState before account info is loaded.
                allPermissions = modelResult.getData().getRules();
                SessionState.setAllPermissions(allPermissions);
                actionHandler.loadAccountInfo();
            }
        } else if (requestCode == 702) {//系统公告
            MessageDetailResult modelResult = (MessageDetailResult) JsonUtils.fromJson(result.toString(), MessageDetailResult.class);
            if (modelResult != null && modelResult.getData() != null) {
                showNotices(modelResult.getData().getMsgSystem());
            }
        } else if (requestCode == 608) { //获取版本更新信息
            UpdateDHBResult updateDHBResult = (UpdateDHBResult) JsonUtils.fromJson(result.toString(), UpdateDHBResult.class);
            if (updateDHBResult != null && updateDHBResult.getData() != null) {
                onUpdateData(updateDHBResult.getData());
            }
        }else if (requestCode == 2048){
            CustomQuickBiResult customQuickBiResult = (CustomQuickBiResult) JsonUtils.fromJson(result.toString(), CustomQuickBiResult.class);
            if (customQuickBiResult != null && customQuickBiResult.getData() != null) {
                CustomQuickBiResult.CustomerData data = customQuickBiResult.getData();
                // The reply's token key and value become a single cookie for the web view. The web
                // view opens at the reply URL with its title hidden and the reply name passed in.
                HashMap<String, String> cookieMap = new HashMap<>();
                cookieMap.put(data.getToken_key(),data.getToken_value());
                CommonX5ManagerWebViewActivity.startWithHideTitle(getHostActivity(), data.getUrl(), customQuickBiResult.getData().getName(), cookieMap,false);
            }
        }
        // Runs after every code, handled or not, so a pull-to-refresh ends on whichever reply
        // arrives first.
        refreshLayout.F();

    }

    @Override
    public void networkFailure(int requestCode, Object errorMsg) {
        // The refresh animation ends on a failed reply too.
        refreshLayout.F();
    }

    @Override
    public void permissionDenied(JSONObject failResult, int requestCode, String permissionType,String resultString) {
        // Permission-denied replies are handed to CallbackUtils along with this fragment.
        CallbackUtils.handlePermissionDenied(this,failResult ,requestCode, permissionType ,resultString  );
    }

    @Override
    public void networkException(int requestCode, Object errorMsg, Exception e) {
        // Exceptions are reported through CallbackUtils; this handler does not call F() itself.
        CallbackUtils.notifyNetworkFailure(this,requestCode, errorMsg, e );
    }
    public void onPermissionsResult(String[] permissions) {
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must come before initView, which uses the bound views. The EventBus registration
        // here is undone in onDestroy.
        View view = inflater.inflate(R.layout.fgm_m_new_home, null);
        ButterKnife.bind(this, view);
        EventBusHelper.register(this);
        initView();
        //重置账号状态
        SessionState.setAccountInfo(null);
        // The requests go out only after account info is cleared. The privileges reply then asks
        // the presenter to load it.
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the workbench groups again each time the fragment resumes, for example after
        // returning from the settings screen opened here.
        actionHandler.showWorkbenchGroups();
    }
}
