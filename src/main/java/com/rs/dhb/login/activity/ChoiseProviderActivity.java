package com.rs.dhb.login.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.tools.okhttp.domain.CompanySelectCallback;
import com.rs.dhb.tools.okhttp.domain.LoginHelper;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.util.PreferenceUtils;

/**
 * 选择供应商：一个账号对应多个供应商时登录后进入；带 company_id 打开时直接切换到该供应商
 */
public class ChoiseProviderActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.supplier);

        String companyId = getIntent().getStringExtra("company_id");
        if (!StringUtils.isEmpty(companyId)) {
            PreferenceUtils.putString(this, "companyid", companyId);
            String skey = PreferenceUtils.getString(this, "p_skey");
            LoginHelper.requestChooseCompany(this, new CompanySelectCallback(this, skey), skey, companyId);
        }
    }
}
