/*
 * Abstract base for the manager home screens. It owns a title and four right-hand buttons whose
 * clicks depend on which fragment is in currentFragment, and it routes results of the screens it
 * starts back to the fragments. Subclasses keep currentFragment up to date, call
 * bindClickListeners once the views are bound, and implement refreshData. Filters chosen in the
 * customer and order screening screens are kept in customerScreenMap, orderScreenMap and
 * returnOrderScreenMap, handed back to those screens on the next open, and applied to the list
 * fragments when a result arrives. Scanned QR codes come back here and become an order filter.
 */
package rs.dhb.manager.home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.DhbApplication;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.ConfigHelper;
import com.rs.dhb.goods.activity.HwScanQRCodeActivity;
import com.rs.dhb.login.activity.LoginActivity;
import com.zenvidex.dhbplugin.util.PreferenceUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import rs.dhb.manager.Utils.CustomerHelper;
import rs.dhb.manager.custom.activity.MCommonClientChooseActivity;
import rs.dhb.manager.custom.activity.MCustomerFragment;
import rs.dhb.manager.goods.activity.MGoodsFragment;
import rs.dhb.manager.goods.present.MOpenOrderPresenter;
import rs.dhb.manager.log.DHBCustomExceptionUtils;
import rs.dhb.manager.me.activity.MMeActivity;
import rs.dhb.manager.message.activity.MMessageActivity;
import rs.dhb.manager.order.activity.MOrderContainerFragment;
import rs.dhb.manager.order.activity.MOrderScreenningActivity;

/**
 * 主页独立主控Activity
 */
public abstract class MHomeTabIndptActivity extends DHBActivity {

    public static final String KEY_WHICH_LIST = "which_list";

    public static final String TYPE_ORDER = "order";
    public static final String TYPE_RETURN_ORDER = "return_order";
    public static final String TYPE_CUSTOM = "custom";
    public static final String TYPE_GOODS = "goods";

    /**
     * Request codes keep results apart in onActivityResult; each one is acted on only together
     * with RESULT_OK.
     */
    public static final int REQUEST_CUSTOMER_SCREEN = 100;              //  客户的筛选请求码
    public static final int REQUEST_CUSTOMER_RELOAD = 200;              //  重新加载客户列表
    public static final int REQUEST_ORDER_SCREEN = 300;                 //  订单列表筛选请求码(包含 退货和下单)
    public static final int REQUEST_REGISTER = 400;                     //  注册完成后返回登录
    public static final int REQUEST_CODE_500 = 500;
    public static final int REQUEST_GOODS_REFRESH = 600;                     //  商品刷新
    public static final int REQUEST_QR_SCAN = 700;                      // 二维码扫描

    @BindView(R.id.home_title)
    TextView homeTitle;
    @BindView(R.id.home_right0)
    TextView btn0;
    @BindView(R.id.home_right1)
    TextView btn1;
    @BindView(R.id.home_right2)
    TextView btn2;
    @BindView(R.id.home_right3)
    TextView btn3;
    @BindView(R.id.home_rightX)
    ImageView mGoodsControlBtn;

    /**
     * The anonymous listeners below use this field as their Context, because this inside them
     * refers to the listener.
     */
    MHomeTabIndptActivity activity = this;

    protected Fragment currentFragment;
    protected Map<String, Fragment> fragmentMap = new HashMap<>();
    /**
     * Null until the first screening result. The customer and return-order maps are passed on as
     * they are, while the order map is filled by withSearchScope before use.
     */
    protected Map<String, String> customerScreenMap;
    protected Map<String, String> orderScreenMap;
    protected Map<String, String> returnOrderScreenMap;
    protected String listType;

    /**
     * Returns the same map it was given after writing search_scope into it; a null map is replaced
     * by a new one holding only start_time from MHomeActivity.defaultBeginDate. The scope comes
     * from the stored search_scope preference, with "order" used when that is empty or absent.
     */
    public static Map<String, String> withSearchScope(Map<String, String> screenMap) {
        if (screenMap == null) {
            screenMap = new HashMap<>();
            screenMap.put("start_time", MHomeActivity.defaultBeginDate);
        }
        String search_scope = PreferenceUtils.getString(DhbApplication.getInstance(), "search_scope");
        screenMap.put("search_scope", TextUtils.isEmpty(search_scope) ? "order" : search_scope);
        return screenMap;
    }

    /**
     * Accepts only codes that start with "QR_CODE:" followed by the company id and an underscore,
     * and filters the order list by what follows. Example with company id 7: "QR_CODE:7_A1" splits
     * on "7_" into "QR_CODE:" and "A1", so A1 becomes the filter. "QR_CODE:7_" leaves one part
     * because split drops trailing empty strings, and "QR_CODE:7_B7_C" gives three parts; both
     * show the toast. A valid code is ignored when the current fragment is not the order
     * container.
     */
    private void handleQrCode(String code) {
        // 创建规则字符串
        String company_id = MHomeActivity.managerSystemInfo.getCompany_id() + "_";
        String re = "QR_CODE:" + company_id;
        if (!TextUtils.isEmpty(code) && code.startsWith(re)) {
            // 分割
            String[] scanRes = code.split(company_id);
            // 合法性检查
            if (scanRes.length == 2) {
                String filterValue = scanRes[1];
                if (currentFragment instanceof MOrderContainerFragment) {
                    ((MOrderContainerFragment) currentFragment).filterOrders(filterValue);
                }
            } else {
                ToastUtil.show(this, "无法识别当前二维码");
            }
        } else {
            ToastUtil.show(this, "无法识别当前二维码");
        }
    }

    public abstract void refreshData(boolean reload, int page);

    /**
     * The fragment argument is not read; only the checked tab id decides the title, and an unknown
     * id keeps the current title.
     */
    protected void updateTitle(int checkId, Fragment fragment) {
        //根据选中的页面更新标题
        if (checkId == R.id.home_order) {
            homeTitle.setText(getResources().getString(R.string.string_mhome_order));
        } else if (checkId == R.id.home_goods) {
            homeTitle.setText(getResources().getString(R.string.string_mhome_goods));
        } else if (checkId == R.id.home_custom) {
            homeTitle.setText(getResources().getString(R.string.string_mhome_custom));
        }
    }

    /**
     * Must run after the views are bound, since all four buttons are dereferenced here.
     */
    protected void bindClickListeners() {
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch tests the fragment type at click time, so one button serves a
                // different action on each tab.
                if (currentFragment instanceof MCustomerFragment) {
                    //客户筛选
                    CustomerHelper.openCustomScreeningActivity(activity, customerScreenMap);
                    return;
                }

                //消息
                if (currentFragment instanceof MNewHomeFragment) {
                    Intent intent = new Intent(activity, MMessageActivity.class);
                    AppConfig.openActivity(intent, activity);
                }

                if (currentFragment instanceof MOrderContainerFragment) {
                    //打开筛选界面
                    try {
                        Intent intent = new Intent(MHomeTabIndptActivity.this.activity,
                                MOrderScreenningActivity.class);
                        // Tab 0 is the order list and any other tab is the return list; the page
                        // extra tells the screening screen which one it is, and it comes back in
                        // the result.
                        int tab = ((MOrderContainerFragment) currentFragment).currentTab;
                        intent.putExtra("page", tab);
                        if (tab == 0) {
                            // The map is stored back, so the search_scope added now also travels
                            // with later opens.
                            orderScreenMap = withSearchScope(orderScreenMap);
                            if (orderScreenMap != null) intent.putExtra("screen_map", (Serializable) orderScreenMap);
                        } else if (returnOrderScreenMap != null) {
                            intent.putExtra("screen_map", (Serializable) returnOrderScreenMap);
                        }
                        AppConfig.startActivityForResult(intent, activity, REQUEST_ORDER_SCREEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment instanceof MOrderContainerFragment) {
                    // 当前页面不为列表时, 阻止行为
                    MOrderContainerFragment containerFragment = ((MOrderContainerFragment) currentFragment);
                    // Scanning starts only when canLeaveOrderList returns false; the scanner
                    // result arrives in onActivityResult under REQUEST_QR_SCAN.
                    if (!containerFragment.canLeaveOrderList()) {
                        //打开二维码扫描
                        requestCameraPermission(aBoolean -> {
                            Intent intent = new Intent(MHomeTabIndptActivity.this, HwScanQRCodeActivity.class);
                            AppConfig.startActivityForResult(intent, activity, REQUEST_QR_SCAN);
                        });
                    }
                }
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //客户:添加
                if (currentFragment instanceof MCustomerFragment) {
                    CustomerHelper.openCustomActivity(activity);
                    return;
                }

                //下单
                if (currentFragment instanceof MOrderContainerFragment) {
                    // Placing an order requires ConfigHelper.checkOrderOffLine to pass; otherwise
                    // the zanwugai_w2q message is shown.
                    if (ConfigHelper.checkOrderOffLine())
                        MCommonClientChooseActivity.start(activity, MOpenOrderPresenter.ORDER_TYPE.TYPE_ALL.toString());
                    else
                        ToastUtil.show(activity, getString(R.string.zanwugai_w2q));
                }

                if (currentFragment instanceof MNewHomeFragment) {
                    Intent intent = new Intent(activity, MMeActivity.class);
                    AppConfig.openActivity(intent, activity);
                }
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment instanceof MOrderContainerFragment) {
                    MOrderContainerFragment mOrderContainerFragment = ((MOrderContainerFragment) currentFragment);
                    // Only the order list on tab 0 is refreshed; on other tabs the button does
                    // nothing.
                    if (mOrderContainerFragment.currentTab == 0) {
                        mOrderContainerFragment.getOrderFragment().refreshData();
                    }
                }
            }
        });
    }

    /**
     * Lets other code trigger the btn1 action for the current fragment; does nothing before the
     * views are bound.
     */
    public void performRightClick() {
        if (btn1 != null) {
            btn1.performClick();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CUSTOMER_SCREEN && resultCode == RESULT_OK) {
            //  客户的筛选响应
            customerScreenMap = (Map<String, String>) data.getSerializableExtra("screen_map");
            for (Fragment fragment : this.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MCustomerFragment) {
                    ((MCustomerFragment) fragment).refreshList(customerScreenMap);
                    return;
                }
            }
        } else if (requestCode == REQUEST_ORDER_SCREEN && resultCode == RESULT_OK) {
            //  订单列表筛选完成后响应
            int page = data.getIntExtra("page", 0);
            if (page == 0) {
                orderScreenMap = (Map<String, String>) data.getSerializableExtra("screen_map");
            } else {
                returnOrderScreenMap = (Map<String, String>) data.getSerializableExtra("screen_map");
            }
            for (Fragment fragment : this.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MOrderContainerFragment) {
                    if (page == 0) {
                        // Only order-list filters are reported before being applied.
                        DHBCustomExceptionUtils.INSTANCE.reportOrderFilterResult(orderScreenMap);
                        ((MOrderContainerFragment) fragment).getOrderFragment()
                                .applyFilter(orderScreenMap);
                    } else {
                        ((MOrderContainerFragment) fragment).getReturnFragment()
                                .applyFilter(returnOrderScreenMap);
                    }
                    return;
                }
            }
        } else if (requestCode == REQUEST_CUSTOMER_RELOAD && resultCode == RESULT_OK) {
            for (Fragment fragment : this.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MCustomerFragment) {
                    ((MCustomerFragment) fragment).refreshList(null);
                    return;
                }
            }
        } else if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            String finishReg = data.getStringExtra("finishReg");
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("finishReg", finishReg);
            // This activity finishes after opening login, which takes it off the back stack;
            // finishReg is passed through unchanged.
            AppConfig.openActivity(intent, this);
            finish();
        } else if (requestCode == REQUEST_GOODS_REFRESH && resultCode == RESULT_OK) {
            if (data != null) {
                boolean refresh = data.getBooleanExtra("refresh", false);
                if (refresh) {
                    // Goods are refreshed only when the extra asks for it and the goods fragment
                    // is still the current one.
                    if (currentFragment instanceof MGoodsFragment) {
                        ((MGoodsFragment) currentFragment).refreshGoods();
                    }
                }
            }
        } else if (requestCode == REQUEST_QR_SCAN && resultCode == RESULT_OK) {
            // 二维码结果
            if (data != null && data.getExtras() != null && data.getExtras().getBundle("ewm") != null) {
                // The scanned text is read from the erweima string inside the ewm bundle. Missing
                // data or a missing bundle skips handling, while a null string reaches the toast
                // in handleQrCode.
                Bundle bundle = data.getExtras().getBundle("ewm");
                String res = bundle.getString("erweima");
                handleQrCode(res);
            }
        }
    }
}
