/*
 * Shows system notices as a list of titles. onCreate posts one request for the first page, and
 * networkSuccess fills notices and the adapter. A tap looks up the notice at the same position and
 * opens its detail page through ItemKeyHelper.
 */
package rs.dhb.manager.message.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.message.model.MessageDetailResult;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.dhb.manager.Utils.ItemKeyHelper;

/**
 * 管理端消息：系统公告列表（MsgManager/msgSystemList），也是 /m/message/system_placard 的目标（a、title）；
 * 点一条公告与首页公告一样打开 /m/message/system_detail。
 */
public class MMessageActivity extends DHBActivity implements NetworkCallback {

    /**
     * Kept in step with the adapter rows: both are cleared and refilled together, so a row
     * position indexes this list.
     */
    private final List<MessageDetailResult.MessageDetails> notices = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_message);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_title)).setText(StringUtils.isEmpty(title) ? getString(R.string.m_home_message) : title);
        findViewById(R.id.tv_back).setOnClickListener(this::back);
        ListView listView = findViewById(R.id.lvNotice);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Bundle data = new Bundle();
            data.putString("type", "system");
            // The notice id, not its title, goes to the detail page as detailItem.
            data.putString("detailItem", notices.get(position).getSys_notice_id());
            ItemKeyHelper.navigate("/m/message/system_detail", data);
        });
        Map<String, String> val = new HashMap<>();
        val.put("skey", AppConfig.skey);
        // Only page 1 with 20 items is requested; nothing here loads further pages.
        val.put("page", "1");
        val.put("step", "20");
        Map<String, String> params = new HashMap<>();
        params.put("c", "MsgManager");
        params.put("a", "msgSystemList");
        params.put("val", JsonUtils.toJson(val));
        // 702 comes back as requestCode, which networkSuccess does not check.
        ZenviDexNet.doPostWithHandleError(this, C.BaseUrl, 702, params);
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        MessageDetailResult list = (MessageDetailResult) JsonUtils.fromJson(result.toString(), MessageDetailResult.class);
        // An unparsable reply or missing data leaves the current list as it is.
        if (list == null || list.getData() == null || list.getData().getMsgSystem() == null) {
            return;
        }
        notices.clear();
        notices.addAll(list.getData().getMsgSystem());
        adapter.clear();
        for (MessageDetailResult.MessageDetails notice : notices) {
            adapter.add(notice.getDocument_title());
        }
    }
}
