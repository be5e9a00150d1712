package rs.dhb.manager.me.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 管理端“我的”页面：标题栏（titleV，页面内的 Fragment 可改写标题）加内容区，内容区显示关于页 MAboutFragment。
 */
public class MMeActivity extends DHBActivity {

    public TextView titleV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_me);
        titleV = findViewById(R.id.tv_title);
        findViewById(R.id.tv_back).setOnClickListener(this::back);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flContainer, MAboutFragment.newInstance())
                    .commit();
        }
    }
}
