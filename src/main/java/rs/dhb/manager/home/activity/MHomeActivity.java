/*
 * Starts the manager home screen. An intent with login=true is sent to the login screen. Otherwise
 * the session key is taken from the intent or from preferences, the home fragment is attached
 * once, and the company system settings are requested. When the settings arrive they are kept in a
 * static field, the role is posted on the event bus, and a dialog from the server is shown if one
 * is set. Static fields carry these settings and the offline cart between screens;
 * loadCartFromOrders fills that cart from order lines for reordering.
 */
package rs.dhb.manager.home.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.login.activity.LoginActivity;
import com.rs.dhb.push.tencent.PushRouter;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.tools.okhttp.ApiClient;
import com.rs.dhb.utils.EventBusHelper;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.util.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.dhb.manager.Utils.DialogFactory;
import rs.dhb.manager.home.model.ManagerSystemInfoResult;
import rs.dhb.manager.order.model.MSubmitReturnModel;
import rs.dhb.manager.placeod.model.MCartOfflineGoodsModel;
import rs.dhb.manager.placeod.model.MCartOfflineOptionsModel;
import rs.dhb.manager.view.DHBDialog;

/**
 * 管理端首页：承载工作台首页（MNewHomeFragment），登录后保存会话并加载公司的系统设置
 */
public class MHomeActivity extends MHomeTabIndptActivity implements NetworkCallback {

    /** 当前管理端账户的系统设置（Manager/systemSet） */
    public static ManagerSystemInfoResult.ManagerSystemInfo managerSystemInfo;

    /** 代客下单（离线）购物车：goods_id -> 商品及所选规格 */
    public static Map<String, MCartOfflineGoodsModel> cartGoodsMap = new HashMap<>();

    /** 订单列表默认筛选的开始日期 */
    public static String defaultBeginDate;

    /** 演示模式下不保存代客下单的购物车 */
    public static boolean isMockMode = false;

    /**
     * networkSuccess checks this code to recognise the system-settings answer.
     */
    private static final int REQUEST_SYSTEM_SET = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView means a redirected start sets up no layout, session or
        // request.
        if (returnToLogin(getIntent())) {
            return;
        }
        setContentView(R.layout.activity_m_home);
        ButterKnife.bind(this);
        startSession(getIntent());

        MNewHomeFragment fragment;
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up rather than added again as a second copy.
        if (savedInstanceState == null) {
            fragment = MNewHomeFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.home_content, fragment).commit();
        } else {
            fragment = (MNewHomeFragment) getSupportFragmentManager().findFragmentById(R.id.home_content);
        }
        currentFragment = fragment;
        homeTitle.setText(R.string.app_name);
        bindClickListeners();
        loadSystemSet();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras.
        setIntent(intent);
        // A new intent only triggers the login check; the session and settings are not reloaded.
        returnToLogin(intent);
    }

    /**
     * 会话失效后（RxErrorHandler 带 login=true 打开本页）回到登录页
     */
    private boolean returnToLogin(Intent intent) {
        if (intent.getBooleanExtra("login", false)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return true;
        }
        return false;
    }

    private void startSession(Intent intent) {
        String mskey = intent.getStringExtra("p_mskey");
        // A missing or empty extra falls back to the key stored in preferences.
        if (StringUtils.isEmpty(mskey)) {
            mskey = PreferenceUtils.getString(this, "p_mskey");
        }
        // The key goes into both AppConfig fields, and the HTTP client's headers are reset right
        // after it changes.
        AppConfig.mSKey = mskey;
        AppConfig.skey = mskey;
        ApiClient.INSTANCE.resetHeaders();
        // 登录前点开的推送
        PushRouter.dispatchPendingIntent(this);
    }

    private void loadSystemSet() {
        Map<String, Object> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        Map<String, String> params = new HashMap<>();
        params.put("c", "Manager");
        params.put("a", "systemSet");
        params.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(this, this, C.BaseUrl, REQUEST_SYSTEM_SET, params);
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        if (requestCode == REQUEST_SYSTEM_SET) {
            // If parsing fails or data is missing, managerSystemInfo keeps its previous value;
            // nothing is posted and no dialog is shown.
            ManagerSystemInfoResult systemInfo = (ManagerSystemInfoResult) JsonUtils.fromJson(result.toString(), ManagerSystemInfoResult.class);
            if (systemInfo != null && systemInfo.getData() != null) {
                managerSystemInfo = systemInfo.getData();
                // 首页按角色显示今日数据（MNewHomeFragment.onEventParams）
                Map<String, String> roleParams = new HashMap<>();
                // The role travels as a one-entry map on the event bus, to be picked up by the
                // home fragment's handler.
                roleParams.put("manager_rose", managerSystemInfo.getRole());
                EventBusHelper.post(roleParams);
                // The dialog is shown only when both the dialog object and its type are present.
                if (managerSystemInfo.getDialog() != null && managerSystemInfo.getDialog().getDialog_type() != null) {
                    showSystemDialog();
                }
            }
        }
    }

    @Override
    public void refreshData(boolean reload, int page) {
    }

    /**
     * 系统设置中带的提示弹窗（如到期提醒）
     */
    public void showSystemDialog() {
        DHBDialog dialog = DialogFactory.createDialogFromBean(managerSystemInfo.getDialog(), this);
        // A null dialog from the factory is skipped.
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 再次订购：把订单商品的各规格放进代客下单购物车
     */
    public static void loadCartFromOrders(List<MSubmitReturnModel.DataBean.ListBean> list, boolean keepExisting) {
        // With keepExisting false the cart is cleared first, even when list is null. With true,
        // new options are appended to existing goods entries.
        if (!keepExisting) {
            cartGoodsMap.clear();
        }
        if (list == null) {
            return;
        }
        for (MSubmitReturnModel.DataBean.ListBean bean : list) {
            // Lines without option data add nothing.
            if (bean.getOption_data() == null) {
                continue;
            }
            for (MSubmitReturnModel.DataBean.ListBean.OptionDataBean option : bean.getOption_data()) {
                // Entries are keyed by each option's goods_id. Options of the same goods from
                // different lines merge under one entry, and that entry takes min_order from
                // whichever line creates it first. Example: two lines both holding goods 7 give
                // one entry with two options.
                MCartOfflineGoodsModel goods = cartGoodsMap.get(option.getGoods_id());
                if (goods == null) {
                    goods = new MCartOfflineGoodsModel();
                    goods.goods_id = option.getGoods_id();
                    goods.min_order = bean.getMin_order();
                    cartGoodsMap.put(option.getGoods_id(), goods);
                }
                MCartOfflineOptionsModel options = new MCartOfflineOptionsModel();
                options.price_id = option.getPrice_id();
                options.min_ok = option.getMin_ok();
                options.available_ok = option.getAvailable_ok();
                options.available_number = option.getAvailable_number();
                options.options_count = option.getNumber();
                // Every reordered option is set to base units, with its chosen price parsed from
                // whole_price.
                options.units = "base_units";
                options.chosen_price = NumberFormatUtils.toDouble(option.getWhole_price());
                goods.optionsList.add(options);
            }
        }
    }
}
