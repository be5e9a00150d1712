/*
 * Shows one system notice. onCreate posts its type and id from the extras, and networkSuccess
 * writes the reply's data.document_title and data.document_content into the two text views. The
 * page title is fixed, whatever the notice.
 */
package rs.dhb.manager.message.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 公告详情（/m/message/system_detail：type、detailItem 为公告 id），内容来自 MsgManager/msgSystemDetail
 */
public class MMessageDetailActivity extends DHBActivity implements NetworkCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_message_detail);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.xitonggonggao_cfp);
        findViewById(R.id.tv_back).setOnClickListener(this::back);
        Map<String, String> val = new HashMap<>();
        val.put("skey", AppConfig.skey);
        // Both extras are passed on unchanged; the notice list sends type "system" and the notice
        // id as detailItem.
        val.put("type", getIntent().getStringExtra("type"));
        val.put("sys_notice_id", getIntent().getStringExtra("detailItem"));
        Map<String, String> params = new HashMap<>();
        params.put("c", "MsgManager");
        params.put("a", "msgSystemDetail");
        params.put("val", JsonUtils.toJson(val));
        // 703 comes back as requestCode; networkSuccess ignores it and handles every reply the
        // same way.
        ZenviDexNet.doPostWithHandleError(this, C.BaseUrl, 703, params);
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        ((TextView) findViewById(R.id.tvNoticeTitle)).setText(JsonUtils.getJsonString(result.toString(), "data", "document_title"));
        ((TextView) findViewById(R.id.tvNoticeContent)).setText(JsonUtils.getJsonString(result.toString(), "data", "document_content"));
    }
}
