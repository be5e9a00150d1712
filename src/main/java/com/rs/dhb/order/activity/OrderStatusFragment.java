/*
 * Shows the status history of one order: the order id, number and time come from the fragment
 * arguments, a status request is posted under the id, and the returned flow list is shown in a
 * ListView. onCreateView binds the views, reads the arguments and then fires the request. The
 * network layer calls networkSuccess, which parses the reply and passes its data to
 * showOrderFlows. Analytics page tracking is paired across onResume and onPause.
 */
package com.rs.dhb.order.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.adapter.OrderStatusAdapter;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.order.model.OrderStatusItem;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint({"NewApi", "ValidFragment"})
public class OrderStatusFragment extends DHBFragment implements NetworkCallback {
	@BindView(R.id.od_sd_time)
	TextView orderCreatDateV;
	@BindView(R.id.od_sd_lv)
	ListView pullLV;
	@BindView(R.id.od_sd_status)
	TextView orderNumV;
	
	// Filled only by initData from the arguments; if there are no arguments they stay null and the
	// request sends a null orders_id.
	private String orderId;
	private String orderNum;
    private String orderTime;

	View rootView;
	private static final String PAGE_NAME = "OrderStatusFragment";

	// Reverses the flow list in place, then marks the first entry in that reversed order that has
	// a create date as the current one. For example, [A dated, B dated, C undated] becomes [C, B,
	// A], C is skipped and B is marked. If no entry has a date, none is marked.
	private void showOrderFlows(OrderStatusItem.OrderStatusData statusData) {
		List<OrderStatusItem.OrderStatusFlow> flows = statusData.getOrders_flow();
		Collections.reverse(flows);
		for (OrderStatusItem.OrderStatusFlow flow: flows) {
			if (!StringUtils.isEmpty(flow.getCreate_date())) {
				flow.setDoing(true);
				break;
			}
		}
		OrderStatusAdapter adapter = new OrderStatusAdapter(getContext(), flows);
		pullLV.setAdapter(adapter);
	}


	// Must run before loadOrderStatus, because the request reads orderId.
	private void initData(){

		Bundle args = getArguments();
		if (args == null) {
			return;
		}

		orderId = args.getString("orderid");
		orderNum = args.getString("orderNum");
		orderTime = args.getString("ordertime");

	}

	// The server picks the handler from c and a, and the order data goes JSON-encoded in val. Task
	// id 501 is the value that networkSuccess checks for.
	private void loadOrderStatus() {
		LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
		String url = C.BaseUrl;
		Map<String, String> m = new HashMap<>();
		m.put("skey", AppConfig.skey);
		m.put("orders_id", orderId);
		Map<String, String> paraMap = new HashMap<>();
		paraMap.put("c", "DingHuo");
		paraMap.put("a", "ordersStatus");
		paraMap.put("val", JsonUtils.mapToJsonString(m));
		ZenviDexNet.doPostWithHandleError(this, url, 501, paraMap);
	}
	// Copies the three keys from the map into the arguments; a missing key is stored as null.
	public static OrderStatusFragment newInstance(
			Map<String, String> parameters) {

		Bundle bundle = new Bundle();
		bundle.putString("orderid", parameters.get("orderid"));
		bundle.putString("orderNum", parameters.get("orderNum"));
		bundle.putString("ordertime", parameters.get("ordertime"));
		OrderStatusFragment fragment = new OrderStatusFragment();
		fragment.setArguments(bundle);

		return fragment;
	}
	@Override
	public void networkFailure(int taskId, Object arg) {
		
	}
	@Override
	public void networkSuccess(int taskId, Object arg) {
		// Only task 501 is handled, and a reply that fails to parse to an item is dropped without
		// any message.
		if(taskId == 501){
			OrderStatusItem oItem = (OrderStatusItem) JsonUtils.fromJson(arg.toString(), OrderStatusItem.class);
			if(oItem!=null){
				showOrderFlows(oItem.getData());
			}

		}
	}
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fgm_order_status, null);

		ButterKnife.bind(this, rootView);
		
		// Runs after binding and before the setText calls and the request, so both the labels and
		// the request use the argument values.
		initData();

		orderNumV.setText(orderNum);
		orderCreatDateV.setText(orderTime);
		loadOrderStatus();
		return rootView;
	}
	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd(PAGE_NAME);
	}

	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onPageStart(PAGE_NAME);
	}



	@Override
	public void permissionDenied(JSONObject jsonObject, int requestId, String skey, String response) {
		CallbackUtils.handlePermissionDenied(this, jsonObject, requestId, skey, response);
	}

	@Override
	public void networkException(int requestId, Object response, Exception e) {
		CallbackUtils.notifyNetworkFailure(this, requestId, response, e);
	}
}
