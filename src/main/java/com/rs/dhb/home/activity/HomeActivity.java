package com.rs.dhb.home.activity;

import android.content.Intent;
import android.os.Bundle;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.login.activity.LoginActivity;
import com.rs.dhb.push.tencent.PushRouter;
import com.rs.dhb.tools.okhttp.ApiClient;
import com.zenvidex.dhbplugin.util.PreferenceUtils;

/**
 * 订货端首页：承载 H5 首页（H5HomeFragment）
 */
public class HomeActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (returnToLogin(getIntent())) {
            return;
        }
        setContentView(R.layout.activity_home);
        AppConfig.skey = PreferenceUtils.getString(this, "p_skey");
        ApiClient.INSTANCE.resetHeaders();
        // 登录前点开的推送
        PushRouter.dispatchPendingIntent(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.home_content, H5HomeFragment.newInstance(getIntent().getStringExtra("data")))
                .commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        returnToLogin(intent);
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

    public void closeHome() {
        finish();
    }
}
