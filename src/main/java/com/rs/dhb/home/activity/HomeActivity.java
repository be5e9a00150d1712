/*
 * Hosts two fragments: the H5 home page in home_content and a view-less HomeViewFragment, tagged
 * "home_view", whose HomePresenter loads settings, the version check, push binding and home data.
 * onResume consumes the jump flags in AppConfig and forwards them to the H5 page as JavaScript
 * calls. Payment results arriving in onActivityResult are shown as a toast and the H5 page is
 * reloaded. Logout runs through the presenter, which calls back into the fragment and then into
 * clearSessionAndGoLogin. An intent carrying login=true, on creation or as a new intent, opens the
 * login page and finishes this one.
 */
package com.rs.dhb.home.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.base.app.DhbApplication;
import com.rs.dhb.config.APPConfigResult;
import com.rs.dhb.goods.model.GoodsItem;
import com.rs.dhb.goods.model.NGoodsDetailResult;
import com.rs.dhb.goods.model.NOptionsResult;
import com.rs.dhb.home.model.DiscountsModel;
import com.rs.dhb.home.model.HomeBottomBean;
import com.rs.dhb.home.model.HomeMidBean;
import com.rs.dhb.home.model.HomeMultiResult;
import com.rs.dhb.home.model.HomeTopBean;
import com.rs.dhb.home.presenter.HomePresenter;
import com.rs.dhb.home.view.HomeView;
import com.rs.dhb.login.activity.LoginActivity;
import com.rs.dhb.push.tencent.PushRouter;
import com.rs.dhb.me.bean.UpdateDHBResult;
import com.rs.dhb.tools.okhttp.ApiClient;
import com.rs.dhb.view.DHBDownloadDialog;
import com.rs.dhb.view.UpdateDialog;
import com.rs.dhb.web.js.AdapterClickListener;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;
import com.zenvidex.dhbplugin.util.PreferenceUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订货端首页：承载 H5 首页（H5HomeFragment）和首页数据（HomeView，由 HomePresenter 驱动，
 * HomePresenter 要求 HomeView 是 Fragment）
 */
public class HomeActivity extends DHBActivity {

    /**
     * Stays null when onCreate returned early for login or when the restored lookup finds nothing,
     * so every use checks it first.
     */
    private H5HomeFragment h5HomeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView means no layout and no fragments exist for this
        // instance; it is already finishing.
        if (returnToLogin(getIntent())) {
            return;
        }
        setContentView(R.layout.activity_home);
        // The session key saved under p_skey goes back into AppConfig.skey before the API headers
        // are reset and before the fragments, and so the presenter's loads, are added.
        AppConfig.skey = PreferenceUtils.getString(this, "p_skey");
        ApiClient.INSTANCE.resetHeaders();
        // 登录前点开的推送
        PushRouter.dispatchPendingIntent(this);
        // Fragments are added only on first creation; after recreation the fragment manager
        // restores both itself, so adding them again would duplicate them.
        if (savedInstanceState == null) {
            // The "data" extra is passed as it is and may be null.
            h5HomeFragment = H5HomeFragment.newInstance(getIntent().getStringExtra("data"));
            // HomeViewFragment has no container and no view; it is reachable only by its
            // "home_view" tag, which logout uses to find it.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_content, h5HomeFragment)
                    .add(new HomeViewFragment(), "home_view")
                    .commit();
        } else {
            // After recreation only the reference is recovered, by container id.
            h5HomeFragment = (H5HomeFragment) getSupportFragmentManager().findFragmentById(R.id.home_content);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see the newest extras.
        setIntent(intent);
        // A running home page that receives login=true also leaves for the login page.
        returnToLogin(intent);
    }

    /**
     * JsBridge.jumpTo 置位后回到首页：让 H5 首页打开订单列表或分类
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (h5HomeFragment == null) return;
        // When both flags are set the order list wins and the category flag stays set for a later
        // resume; each flag is cleared before the call so the jump happens once.
        if (AppConfig.jumpToOrderList) {
            AppConfig.jumpToOrderList = false;
            // The argument is wrapped in single quotes so it reaches the page as a JavaScript
            // string literal.
            h5HomeFragment.callJsMethod("jumpTo", "'order_list'");
        } else if (AppConfig.jumpToCategory) {
            AppConfig.jumpToCategory = false;
            h5HomeFragment.callJsMethod("jumpTo", "'category_list'");
        }
    }

    /**
     * 统一支付 SDK 经 SdkUtils.invokeOnActivityResult（或收银台页的结果）把支付结果（retCode、retErrmsg，
     * 查过交易时还有 trxStatus、trxErrmsg）交到这里
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying retCode count as payment results; the toast prefers retErrmsg and
        // uses trxErrmsg only when retErrmsg is absent.
        if (data != null && data.hasExtra("retCode")) {
            ToastUtil.show(this, data.hasExtra("retErrmsg") ? data.getStringExtra("retErrmsg") : data.getStringExtra("trxErrmsg"));
            // Reloading lets the H5 page show the state after payment.
            if (h5HomeFragment != null) h5HomeFragment.reloadWebView();
        }
    }

    /**
     * 带 login=true 打开（会话失效、需要重新登录）时转到登录页
     */
    private boolean returnToLogin(Intent intent) {
        if (intent.getBooleanExtra("login", false)) {
            startActivity(new Intent(this, LoginActivity.class));
            closeHome();
            return true;
        }
        return false;
    }

    /**
     * Used by returnToLogin to finish the home page.
     */
    public void closeHome() {
        finish();
    }

    /**
     * 退出登录：先通知服务端（DingHuo/outLogin），应答后由 HomeView.logout 清理本地并回到登录页
     */
    @Override
    public void logout() {
        // With the fragment present, logout waits for the presenter; without it, for example when
        // onCreate returned early, the base logout runs at once.
        HomeViewFragment homeView = (HomeViewFragment) getSupportFragmentManager().findFragmentByTag("home_view");
        if (homeView != null) {
            homeView.presenter.logout();
        } else {
            super.logout();
        }
    }

    /**
     * Gives the fragment a route to DHBActivity.logout; calling this activity's logout from the
     * fragment would go back into the presenter again.
     */
    private void clearSessionAndGoLogin() {
        super.logout();
    }

    /**
     * 首页数据：系统设置、版本更新、推送绑定、首页各区块和退出登录
     */
    public static class HomeViewFragment extends Fragment implements HomeView {

        /**
         * Created in onCreate with this fragment as its view; the activity's logout reaches it
         * directly.
         */
        private HomePresenter presenter;
        private UpdateDialog updateDialog;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Every creation of this fragment, including one restored after recreation, runs these
            // loads again.
            presenter = new HomePresenter(this);
            presenter.loadSystemSet();
            presenter.loadVersion();
            presenter.openPush();
            presenter.loadHomeTop();
            presenter.loadDiscounts();
        }

        @Override
        public void showAppConfig(APPConfigResult.APPConfigData appConfig) {
            // System settings are kept globally in DhbApplication.appConfig rather than in this
            // fragment.
            DhbApplication.appConfig = appConfig;
        }

        @Override
        public void showUpdate(UpdateDHBResult.UpdateDHBData data) {
            // The server's version_code is parsed to int and compared with the installed code;
            // installed 120 against "121" shows the dialog, against "120" or lower it returns.
            if (AppConfig.getVersionCode() >= NumberFormatUtils.toInt(data.getVersion_code())) return;
            // The dialog receives version, size, content and force flag as strings in this map.
            Map<String, String> info = new HashMap<>();
            info.put("version", data.getVersion());
            info.put("size", data.getPackage_size());
            info.put("content", data.getUpdate_content());
            info.put("force", data.getIs_force_update());
            // While a dialog is showing, a second answer is ignored instead of stacking another
            // dialog.
            if (updateDialog == null || !updateDialog.isShowing()) {
                // Confirming in the dialog opens the download dialog for package_url on the
                // hosting activity.
                updateDialog = new UpdateDialog(getContext(), R.style.Translucent_NoTitle, (result, o) ->
                        new DHBDownloadDialog(getActivity(), data.getPackage_url(), R.style.Translucent_NoTitle).show(), info);
                updateDialog.setAnimationStyle(R.style.dialog_up_anim);
                updateDialog.show();
            }
        }

        /**
         * Called by the presenter after the server answers the logout request; the activity then
         * clears the session and opens the login page.
         */
        @Override
        public void logout() {
            ((HomeActivity) requireActivity()).clearSessionAndGoLogin();
        }

        @Override
        public void showBottomData(HomeBottomBean.HomeBottomData bottomData) {
        }

        @Override
        public void showNetworkError() {
        }

        @Override
        public void showBanners(List<HomeTopBean.HomeTopData.BannerBean> banners) {
        }

        @Override
        public void showAdvertBitmap(HomeMultiResult.HomeMultiData.Advert advert, Bitmap bitmap) {
        }

        @Override
        public void showMessages(List<HomeTopBean.HomeTopData.MsgListBean> messages1) {
        }

        @Override
        public void showCategories(List<HomeTopBean.HomeTopData.CategoryListBean> categories1) {
        }

        @Override
        public void showTags(List<HomeTopBean.HomeTopData.TagsBean> hotKeys) {
        }

        @Override
        public void showBrands(List<HomeTopBean.HomeTopData.BrandListBean> brands) {
        }

        @Override
        public void showPackages(List<HomeMidBean.PromotionBean.ComboListBean> promotionBeans, AdapterClickListener listener) {
        }

        @Override
        public void showPromotionGroups(List<List<HomeMidBean.PromotionBean.PromotionListBean>> promotionBeans) {
        }

        @Override
        public void showPromotions(Map<String, GoodsItem.GoodsPromotion> promotionMap) {
        }

        @Override
        public void showCartPackages(List<HomeBottomBean.HomeBottomData.CartPackage> cartPackages) {
        }

        @Override
        public void showAlert(String msg) {
        }

        @Override
        public void showOptions(NOptionsResult.NOptionsData optionsData) {
        }

        @Override
        public void showGoodsDetail(NGoodsDetailResult.NGoodsDetailData data) {
        }

        @Override
        public void showDiscounts(DiscountsModel.DataBean dataBean) {
        }

        @Override
        public void onGoodsDetailFailed() {
        }

        @Override
        public void onItemClicked(String uri) {
        }

        @Override
        public void refresh() {
        }

        @Override
        public void showEmptyPackage() {
        }

        @Override
        public void setVerificationRequired(boolean isVerificationRequired) {
        }

        @Override
        public void setHasUnread(boolean noread) {
        }

        @Override
        public void showWebPushBanners(List<HomeTopBean.HomeTopData.BannerBean> banners) {
        }
    }
}
