/*
 * Fetches the delivery modes for one client and reports the outcome to its DistributionView. load
 * posts the OrderManager/getDistributionMode call with request code 2015; the session key and
 * client id are packed as JSON in val. The network layer then calls back one of the three
 * NetworkCallback methods. Only a success that carries a non-empty data array reaches
 * showDistributionItems.
 */
package module.app.core.distribution.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.shoppingcar.model.DistributionMode;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rs.dhb.manager.order.view.DistributionView;

/**
 * 加载客户可用的配送方式（OrderManager/getDistributionMode）交给页面；失败或没有数据时回调
 * onDistributionItemsFailed
 */
public class DistributionPresenter implements NetworkCallback {

    private final DistributionView view;
    private final Context context;
    private final String clientId;

    public DistributionPresenter(DistributionView view, Context context, String clientId) {
        this.view = view;
        this.context = context;
        this.clientId = clientId;
    }

    public void load() {
        // Without a context no request is sent, and the view gets no callback at all.
        if (context == null) return;
        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("client_id", clientId);
        Map<String, String> params = new HashMap<>();
        params.put("c", "OrderManager");
        params.put("a", "getDistributionMode");
        params.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostNoHandleError(context, this, C.BaseUrl, 2015, params);
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        // Only the response's data field is parsed, into a list of DistributionItemMode through a
        // Gson type token.
        Object data = JsonUtils.getJsonValue(result.toString(), "data");
        ArrayList<DistributionMode.DistributionItemMode> items = data == null ? null :
                (ArrayList<DistributionMode.DistributionItemMode>) JsonUtils.fromJson(data.toString(),
                        new TypeToken<ArrayList<DistributionMode.DistributionItemMode>>() {}.getType());
        if (items == null || items.isEmpty()) {
            view.onDistributionItemsFailed(result);
        } else {
            view.showDistributionItems(items);
        }
    }

    @Override
    public void networkFailure(int requestCode, Object result) {
        view.onDistributionItemsFailed(result);
    }

    @Override
    public void networkException(int requestCode, Object result, Exception ex) {
        // The exception itself, not the response, is passed to the view.
        view.onDistributionItemsFailed(ex);
    }
}
