package rs.dhb.manager.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.rs.dhb.R;

/**
 * 离线下单的数据同步提示：说明要同步的基础数据。这里不做同步，“开始同步”只关闭对话框，不写 synBaseGoods
 */
public class SyncPreviewrDialog extends Dialog {

    public SyncPreviewrDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_m_sync_preview);
        findViewById(R.id.btnSyncCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnSyncStart).setOnClickListener(v -> dismiss());
    }
}
