/*
 * Syncs the offline-order base data by walking TABLES one entry at a time. Each step posts a
 * SynManager request named after the table and saves the response through OrderSyncApi. Only a
 * successful save moves on to the next index. When the index reaches the end, the current time is
 * stored under synBaseGoods and the dialog closes. A failed save shows a toast and stops the
 * chain, so synBaseGoods is not written and tables saved earlier stay as they are.
 */
package rs.dhb.manager.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.utils.OrderSyncApi;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.util.PreferenceUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 离线下单的数据同步提示：说明要同步的基础数据，“开始同步”依次同步客户与收货地址（SynManager 的
 * synBaseClient、synCommonAddress，存入本机 Sugar 表），全部完成后写 synBaseGoods，订单页据此放行
 */
public class SyncPreviewrDialog extends Dialog {

    /**
     * The order matters: clients sync before addresses, and the calls run sync(0), then sync(1),
     * then sync(2), which finishes.
     */
    private static final String[] TABLES = {"synBaseClient", "synCommonAddress"};

    public SyncPreviewrDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_m_sync_preview);
        findViewById(R.id.btnSyncCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnSyncStart).setOnClickListener(v -> sync(0));
    }

    private void sync(int index) {
        if (index == TABLES.length) {
            PreferenceUtils.putString(getContext(), "synBaseGoods", String.valueOf(System.currentTimeMillis()));
            ToastUtil.show(getContext(), "同步完成");
            dismiss();
            return;
        }
        LoadingDialog.show(getContext(), "同步中...");
        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        Map<String, String> params = new HashMap<>();
        params.put("c", "SynManager");
        params.put("a", TABLES[index]);
        params.put("val", JsonUtils.mapToJsonString(param));
        // index also serves as the request code.
        ZenviDexNet.doPostWithHandleError(getContext(), (requestCode, result) ->
                OrderSyncApi.saveBaseData(getContext(), TABLES[index], result.toString())
                        .subscribe(saved -> sync(index + 1), e -> ToastUtil.show(getContext(), "同步失败")), C.BaseUrl, index, params);
    }
}
