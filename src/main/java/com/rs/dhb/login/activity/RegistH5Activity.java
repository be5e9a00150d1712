/*
 * Shows the shared plain-title layout with the register title; onCreate sets only the layout and
 * the title text.
 */
package com.rs.dhb.login.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 注册页
 */
public class RegistH5Activity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.login_register);
    }
}
