/*
 * Runs the manager's personal page in one of two modes, chosen in onCreate by the EXTRA_ABOUT
 * extra. In about mode the menu is hidden, MAboutFragment fills the container and onCreate returns
 * early. In menu mode it shows names from MHomeActivity.managerSystemInfo, wires each row, and
 * registers wxCodeReceiver, so a WeChat auth code arriving after onWechatClick binds the account
 * with AppConfig.skey. The bind state lives only in wechatV's text: bind and unbind results are
 * written there, and onWechatClick reads it back to pick the next action.
 */
package rs.dhb.manager.me.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.login.activity.LoginActivity;
import com.rs.dhb.pay.wechat.WechatPayUtils;
import com.rs.dhb.wechat.WechatBindManager;
import com.rs.dhb.wxapi.WXEntryActivity;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.util.ActivityLifecycleHelper;

import rs.dhb.manager.Utils.DialogFactory;
import rs.dhb.manager.business.print.activity.MBTPrintDeviceSettingActivity;
import rs.dhb.manager.business.print.activity.MPrintTemplateListActivity;
import rs.dhb.manager.home.activity.MHomeActivity;
import rs.dhb.manager.home.model.ManagerSystemInfoResult;
import rs.dhb.manager.view.DHBDialog;

/**
 * 管理端“我的”页面：账户、打印模板、蓝牙打印机、微信绑定、关于（版本更新）与退出登录。
 * 带 EXTRA_ABOUT 打开时内容区是关于页 MAboutFragment（它改写标题栏 titleV）。
 */
public class MMeActivity extends DHBActivity {

    /**
     * Boolean extra. The about row starts a new instance of this same activity with it set to
     * true.
     */
    public static final String EXTRA_ABOUT = "about";

    /**
     * Public and looked up before the fragment is added, so MAboutFragment can reach it.
     */
    public TextView titleV;
    /**
     * Set only in menu mode and left null in about mode; onDestroy relies on this to tell whether
     * the receiver was registered.
     */
    private TextView wechatV;
    private final WechatBindManager bindManager = new WechatBindManager();

    // 微信授权回调（WXEntryActivity）带回的 code 用来绑定当前账户
    private final BroadcastReceiver wxCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("CODE_WX");
            if (!StringUtils.isEmpty(code)) {
                // A missing or empty code is ignored; otherwise the text the bind call produces
                // goes straight into wechatV.
                bindManager.bindWechatBySkey(MMeActivity.this, AppConfig.skey, code, wechatV::setText);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_me);
        titleV = findViewById(R.id.tv_title);
        findViewById(R.id.tv_back).setOnClickListener(this::back);
        if (getIntent().getBooleanExtra(EXTRA_ABOUT, false)) {
            findViewById(R.id.llMeMenu).setVisibility(View.GONE);
            // On recreation the fragment manager restores the fragment itself, so adding it again
            // would stack a second copy.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.flContainer, MAboutFragment.newInstance())
                        .commit();
            }
            // Returning here skips wechatV, the row listeners and the receiver registration.
            return;
        }
        ManagerSystemInfoResult.ManagerSystemInfo info = MHomeActivity.managerSystemInfo;
        // If the settings are not loaded, or login or staff info is null, the labels keep the
        // layout's text.
        if (info != null) {
            ((TextView) findViewById(R.id.tvSystemName)).setText(info.getSystem_name());
            if (info.getLogin_info() != null && info.getLogin_info().getStaff_info() != null) {
                ((TextView) findViewById(R.id.tvStaffName)).setText(info.getLogin_info().getStaff_info().getStaff_name());
            }
        }
        wechatV = findViewById(R.id.tvWechatState);
        findViewById(R.id.rlPrintTemplate).setOnClickListener(v -> startActivity(new Intent(this, MPrintTemplateListActivity.class)));
        findViewById(R.id.rlBtPrinter).setOnClickListener(v -> startActivity(new Intent(this, MBTPrintDeviceSettingActivity.class)));
        findViewById(R.id.rlWechat).setOnClickListener(v -> onWechatClick());
        findViewById(R.id.rlAbout).setOnClickListener(v -> startActivity(new Intent(this, MMeActivity.class).putExtra(EXTRA_ABOUT, true)));
        findViewById(R.id.tvLogout).setOnClickListener(v -> DialogFactory.createMessageDialog(this, new DHBDialog.DialogClickListener() {
            @Override
            public void onNegativeClick(DHBDialog dialog, View view, Object object) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(DHBDialog dialog, View view, Object object) {
                dialog.dismiss();
                // logout() comes from DHBActivity and runs before the other screens are closed.
                logout();
                // 首页等管理端页面一并关闭，只留登录页
                ActivityLifecycleHelper.finishOthers(LoginActivity.class.getCanonicalName());
            }
        }, getString(R.string.m_me_logout_confirm)).show());
        // RECEIVER_NOT_EXPORTED stops other apps from delivering this broadcast to the receiver.
        // The overload taking that flag exists only from API 33, so older versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxCodeReceiver, new IntentFilter("BROADCAST_ACTION_GET_WX_CODE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxCodeReceiver, new IntentFilter("BROADCAST_ACTION_GET_WX_CODE"));
        }
    }

    /** 已绑定（显示着微信昵称）时解绑，否则向微信请求授权 code 来绑定 */
    private void onWechatClick() {
        // Empty text or the bind hint string means unbound. Any other text is taken as a bound
        // account, so the click unbinds it.
        String state = wechatV.getText().toString();
        if (!StringUtils.isEmpty(state) && !state.equals(getString(R.string.string_wx_bind_text_content_hint))) {
            bindManager.unbind(this, AppConfig.skey, wechatV::setText);
        } else {
            // WXEntryActivity is put into login mode before the auth request and taken out of it
            // in onDestroy.
            WXEntryActivity.setLoginMode(this, true);
            WechatPayUtils.registerApp(getApplicationContext());
            WechatPayUtils.sendAuthRequest(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // wechatV is non-null only when onCreate ran in menu mode, which is exactly when the
        // receiver was registered; unregistering a receiver that was never registered throws.
        if (wechatV != null) {
            unregisterReceiver(wxCodeReceiver);
            WXEntryActivity.setLoginMode(this, false);
        }
    }
}
