package rs.dhb.manager.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

import rs.dhb.manager.Utils.ItemKeyHelper;

/**
 * 管理端消息中心：标题栏加一个“系统公告”入口，点击打开系统公告列表。
 */
public class MMessageActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_message);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.m_home_message);
        findViewById(R.id.tv_back).setOnClickListener(this::back);
        findViewById(R.id.llSystemNotice).setOnClickListener((View v) -> {
            Bundle data = new Bundle();
            data.putString("a", "system");
            data.putString("title", getString(R.string.xitonggonggao_cfp));
            ItemKeyHelper.navigate("/m/message/system_placard", data);
        });
    }
}
