package com.rs.dhb.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 微信登录后绑定已有账号（openid 由登录结果给出）
 */
public class CustomizedBindWxAccountActivity extends DHBActivity {

    public static void start(Activity activity, String openid) {
        Intent intent = new Intent(activity, CustomizedBindWxAccountActivity.class);
        intent.putExtra("openid", openid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.string_ex_login_bind_dialog_content);
    }
}
