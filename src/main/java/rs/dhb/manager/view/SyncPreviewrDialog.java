package rs.dhb.manager.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.rs.dhb.R;
import com.zenvidex.dhbplugin.date.DateUtils;
import com.zenvidex.dhbplugin.util.PreferenceUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;

/**
 * 离线下单的数据同步提示：说明要同步的基础数据，“开始同步”记录同步时间（synBaseGoods）后关闭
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
        findViewById(R.id.btnSyncStart).setOnClickListener(v -> {
            PreferenceUtils.putString(getContext(), "synBaseGoods", DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
            ToastUtil.show(getContext(), "同步完成");
            dismiss();
        });
    }

    public void setWindowAnimation(int animationStyle) {
        if (getWindow() != null) getWindow().setWindowAnimations(animationStyle);
    }
}
