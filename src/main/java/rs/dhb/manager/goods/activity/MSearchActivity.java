package rs.dhb.manager.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 商品关键字搜索：输入关键字后返回（RESULT_OK，extra "search"）
 */
public class MSearchActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_search);
        EditText keyV = findViewById(R.id.etSearchKey);
        findViewById(R.id.tvSearchCancel).setOnClickListener(v -> finish());
        findViewById(R.id.tvSearchGo).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("search", keyV.getText().toString().trim());
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
