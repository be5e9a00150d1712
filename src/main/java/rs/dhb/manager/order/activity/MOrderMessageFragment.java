/*
 * Lists the messages on one order and lets the user add new ones. onCreateView reads the order id,
 * requests the list, and wires the add button to an input dialog. post sends both kinds of call to
 * OrderManager with the order id and, for a new message, its content. networkSuccess tells them
 * apart by request code: a successful post is answered with a fresh list request, and a list
 * response fills the list view.
 */
package rs.dhb.manager.order.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.view.InputDialog;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单留言：该订单的留言（先留的在上，每条带留言人和时间），底部“留言”写一条新的，成功后重新加载
 */
public class MOrderMessageFragment extends DHBFragment implements NetworkCallback {
    /**
     * These request codes are the only way networkSuccess tells a list response from a post
     * response.
     */
    private static final int LIST = 1201;
    private static final int LEAVE = 1202;

    private String orderId;
    private ListView listV;

    public static MOrderMessageFragment newInstance(String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        MOrderMessageFragment fragment = new MOrderMessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgm_m_order_message, container, false);
        orderId = getArguments().getString("orderId");
        listV = view.findViewById(R.id.m_order_msg_lv);
        // The dialog's text is posted as entered, and each successful post triggers a reload.
        view.findViewById(R.id.m_order_msg_add).setOnClickListener(v -> new InputDialog(getContext(), R.style.Translucent_NoTitle,
                getString(R.string.liuyan_wzx), "请输入留言内容", (code, text) -> post("leaveMsgOnOrder", text.toString(), LEAVE), 0).show());
        post("ordersMessageList", null, LIST);
        return view;
    }

    private void post(String action, String content, int requestCode) {
        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("orders_id", orderId);
        // List requests pass null, so no content key is sent.
        if (content != null) param.put("content", content);
        Map<String, String> params = new HashMap<>();
        params.put("c", "OrderManager");
        params.put("a", action);
        params.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(this, this, C.BaseUrl, requestCode, params);
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        if (requestCode == LEAVE) {
            post("ordersMessageList", null, LIST);
            return;
        }
        List<Map<String, String>> rows = new ArrayList<>();
        try {
            // Expects data.list in the response. If parsing fails partway, the rows read so far
            // are still shown; a missing list leaves the view empty.
            JSONArray list = new JSONObject(result.toString()).getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject msg = list.getJSONObject(i);
                Map<String, String> row = new HashMap<>();
                row.put("content", msg.optString("content"));
                // The second line joins author and date with two spaces; optString gives empty
                // text for a missing field.
                row.put("info", msg.optString("account_name") + "  " + msg.optString("create_date"));
                rows.add(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each row's content and info go into the two text views of order_msg_lv_item, and the
        // adapter is replaced on every load.
        listV.setAdapter(new SimpleAdapter(getContext(), rows, R.layout.order_msg_lv_item,
                new String[]{"content", "info"}, new int[]{R.id.od_msg_item_type, R.id.od_msg_item_number}));
    }

    /**
     * A failed request changes nothing, so the list keeps what it last showed.
     */
    @Override
    public void networkFailure(int requestCode, Object result) {
    }
}
