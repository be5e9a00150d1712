/*
 * Central navigation for manager screens by route key. navigate runs permission gates that end in
 * a toast, rewrites some keys into a fragment container with an id or into a web URL, starts one
 * screen directly, and otherwise hands the key and bundle to ARouter. The parse helpers turn a
 * query-style string into a Bundle or a Map for it.
 */
package rs.dhb.manager.Utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rs.dhb.R;
import com.rs.dhb.base.app.DhbApplication;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.config.ConfigHelper;
import com.rs.dhb.tools.okhttp.domain.ENV;
import com.rs.dhb.tools.okhttp.domain.DomainConfig;
import com.zenvidex.dhbplugin.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import rs.dhb.manager.custom.activity.MCommonClientChooseActivity;
import rs.dhb.manager.goods.present.MOpenOrderPresenter;
import rs.dhb.manager.home.activity.MHomeActivity;

public class ItemKeyHelper {
    /**
     * Eager singleton returned by getInstance; the helpers themselves are static and need no
     * instance.
     */
    private final static ItemKeyHelper INSTANCE = new ItemKeyHelper();
    private ItemKeyHelper() {
    }

    public static ItemKeyHelper getInstance() {
        return INSTANCE;
    }

    public static void navigate(String key, Bundle bundle) {
        // Toasts use the application instance, so navigate can be called without an activity.
        Context appContext = DhbApplication.instance;
        if ((AppRoutes.ManagerRoutes.OrderRoutes.VALET.equals(key) || AppRoutes.ManagerRoutes.OrderRoutes.VALET_RETURN.equals(key)) && !ConfigHelper.checkOrderOffLine()) {
            ToastUtil.show(appContext, appContext.getString(R.string.zanwugai_w2q));
            return;
        }
        if (AppRoutes.ManagerRoutes.ClientRoutes.CLIENT_ADD.equals(key) && MHomeActivity.managerSystemInfo != null
                && MHomeActivity.managerSystemInfo.getClient_manager() != null
                && "F".equals(MHomeActivity.managerSystemInfo.getClient_manager().getAdd_client())) {
            ToastUtil.show(appContext, "抱歉，您未开通该权限，无法操作！");
            return;
        }

        // This gate applies only once managerSystemInfo is set; while it is null, the commission
        // route passes.
        if (AppRoutes.ManagerRoutes.STAFF_COMMISSION.equals(key) && MHomeActivity.managerSystemInfo != null && !"T".equals(MHomeActivity.managerSystemInfo.getIs_salesman())) {
            ToastUtil.show(appContext, "抱歉，您未开通该权限，无法操作！");
            return;
        }
        if (AppRoutes.ManagerRoutes.UNION_MANAGEMENT.equals(key) && !"coll_affiliate".equals(AppConfig.accountType)) {
            ToastUtil.show(appContext, "抱歉，您未开通该权限，无法操作！");
            return;
        }
        // A null bundle is replaced so that the rewrites below can add extras.
        if (null == bundle) {
            bundle = new Bundle();
        }
        if (AppRoutes.ManagerRoutes.SALES_STAFF_REPORT.equals(key)) {
            // These three keys open FRAGMENT_CONTAINER, which takes its content from the
            // fragmentid put here.
            bundle.putInt("fragmentid", -614095021);
            key = AppRoutes.ManagerRoutes.FRAGMENT_CONTAINER;
        } else if (AppRoutes.ManagerRoutes.OrderRoutes.STOCK_ORDER.equals(key)) {
            bundle.putInt("fragmentid", -1831586140);
            key = AppRoutes.ManagerRoutes.FRAGMENT_CONTAINER;
        } else if (AppRoutes.ManagerRoutes.SUGGESTION_FEEDBACK.equals(key)) {
            bundle.putInt("fragmentid", 179306397);
            key = AppRoutes.ManagerRoutes.FRAGMENT_CONTAINER;
        } else if (AppRoutes.ManagerRoutes.STAFF_COMMISSION.equals(key)) {
            String url = DomainConfig.resolveUrl("dhbfront-mobile", ENV.online) + "/salesmen/index.html?skey=";
            // 非正式环境使用测试地址
            if (!C.BaseUrl.equals(DomainConfig.getApiUrl(ENV.demo)) && !C.BaseUrl.equals(DomainConfig.getApiUrl(ENV.online))) {
                url = DomainConfig.resolveUrl("dhbfront-mobile", ENV.test) + "/salesmen/index.html?skey=";
            }

            // The skey is appended to the query without encoding.
            url += AppConfig.skey;
            bundle.putString("url", url);
            bundle.putString("title", AppConfig.appContext.getString(R.string.my_commission));
        } else if (AppRoutes.ManagerRoutes.OrderRoutes.OPEN_ORDER_ONLINE.equals(key)) {
            // This returns without using ARouter; the chooser is started from the application
            // instance with TYPE_ONLINE passed as text.
            MCommonClientChooseActivity.start(DhbApplication.getInstance(), MOpenOrderPresenter.ORDER_TYPE.TYPE_ONLINE.toString());
            return;
        } else if (AppRoutes.ManagerRoutes.OrderRoutes.VALET.equals(key) || AppRoutes.ManagerRoutes.OrderRoutes.VALET_RETURN.equals(key)) {
            boolean isReturn = AppRoutes.ManagerRoutes.OrderRoutes.VALET_RETURN.equals(key);
            int scene = isReturn ? 1 : 0;
            bundle.putInt("scene", scene);
            // VALET_RETURN is folded into VALET, with scene 1 for returns and 0 otherwise.
            key = AppRoutes.ManagerRoutes.OrderRoutes.VALET;
        }

        ARouter.getInstance()
                .build(key)
                .with(bundle)
                .navigation();
    }

    public static String addLeadingSlash(String key) {
        // Null or empty input is returned as is; goods/add becomes /goods/add.
        return TextUtils.isEmpty(key) || key.startsWith("/") ? key : "/" + key;
    }

    public static Bundle parseBundle(String param) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        String[] paramStrs = param.split("&");
        Bundle bundle = new Bundle();
        for (String param1 : paramStrs) {
            // Pairs are split on every '='; e.g. a=1&b=&c gives a=1 with b and c empty, and in
            // u=x=y only x is kept. A repeated key keeps its last value, and nothing is
            // URL-decoded.
            String[] strs = param1.split("=");
            bundle.putString(strs[0], strs.length > 1 ? strs[1] : "");
        }
        return bundle;
    }

    public static Map<String, String> parseParamsMap(String param) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        String[] paramStrs = param.split("&");
        Map<String, String> map = new HashMap<>();
        for (String param1 : paramStrs) {
            // This parses the same way as parseBundle but into a HashMap; an empty param gives
            // null rather than an empty map.
            String[] strs = param1.split("=");
            map.put(strs[0], strs.length > 1 ? strs[1] : "");
        }
        return map;
    }
}
