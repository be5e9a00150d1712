/*
 * Loads the pending offline orders once in onCreate and keeps them in orders, with a matching
 * adapter of display strings. Each tap posts one order. The tapped order is remembered in sending
 * because networkSuccess receives only the response, and that field links the answer back to its
 * row. After an accepted answer, the local copy is deleted and the same index is removed from both
 * lists, so orders and the adapter must stay index-aligned.
 */
package rs.dhb.manager.order.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.utils.OrderSyncApi;
import com.rs.dhb.utils.ResultObserver;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import data.dhb.db.MOrderLocalBean;
import io.reactivex.annotations.NonNull;
import rs.dhb.manager.home.activity.MHomeActivity;
import rs.dhb.manager.order.model.MSubmitReturnModel;

/**
 * 待同步的离线订单（本机保存、尚未提交的代客下单订单）：每行客户、商品种数、金额和保存时间；
 * 点一行按保存时的参数提交（SynManager/synOrders 或 synReturns），成功后从本机删除；被拒时提示服务端的消息，订单留在本机
 */
public class MOrdersSyncActivity extends DHBActivity implements NetworkCallback {

    /**
     * Same order and size as the adapter's strings, so one click position indexes both.
     */
    private final List<MOrderLocalBean> orders = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private MOrderLocalBean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        TextView titleV = findViewById(R.id.tv_title);
        titleV.setText("待同步订单");
        ListView listV = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listV.setAdapter(adapter);
        listV.setOnItemClickListener((parent, view, position, id) -> send(orders.get(position)));
        ((LinearLayout) titleV.getParent()).addView(listV);
        // Without the manager's system info there is no account id to look up, so the list stays
        // empty.
        if (MHomeActivity.managerSystemInfo == null) return;
        OrderSyncApi.pending(MHomeActivity.managerSystemInfo.getAccounts_id(), getString(R.string.yitongbu_ksu))
                .subscribe(new ResultObserver<List<MOrderLocalBean>>() {
                    @Override
                    public void onNext(@NonNull List<MOrderLocalBean> result) {
                        orders.addAll(result);
                        for (MOrderLocalBean order : result) {
                            adapter.add(order.getClientName() + "\n" + getString(R.string.gong_djc) + order.getOrderGoodsCount() + "种商品 "
                                    + order.getOrderPrice() + "\n" + order.getDate());
                        }
                    }

                    // This override adds no handling, so a load error just leaves the list empty.
                    @Override
                    public void onError(@NonNull Throwable e) {
                    }
                });
    }

    private void send(MOrderLocalBean order) {
        sending = order;
        // The request saved as JSON when the order was kept offline is replayed unchanged as the
        // post parameters.
        HashMap<String, String> params = JsonUtils.fromJsonOrNull(order.getParams(), new TypeToken<HashMap<String, String>>() {}.getType());
        LoadingDialog.show(this, getString(R.string.tijiaozhong_u7e));
        ZenviDexNet.doPostWithHandleError(this, this, C.BaseUrl, 411, params);
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        MOrderLocalBean order = sending;
        // If parsing yields null, an order is treated the same as an insufficient balance and
        // stays on the device.
        MSubmitReturnModel info = JsonUtils.fromJsonOrNull(result.toString(), MSubmitReturnModel.class);
        // 订单余额不足时留在本机，同提交页
        if (!order.isReturn() && (info == null || info.getData() == null || !info.getData().isEnough())) {
            ToastUtil.show(this, getString(R.string.yucunkuan_d3b));
            return;
        }
        OrderSyncApi.delete(order).subscribe(new ResultObserver<Boolean>() {
            @Override
            public void onNext(@NonNull Boolean deleted) {
                // orders and the adapter share indexes, so the position found in orders is also
                // the adapter row to drop.
                int position = orders.indexOf(order);
                orders.remove(position);
                adapter.remove(adapter.getItem(position));
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }
        });
    }
}
