/*
 * Shows statistics for one customer. When the view is created, it reads the client id passed
 * through newInstance, shows a loading dialog and posts a getClientContentStatistics request
 * tagged 1001. The success callback for that tag parses the JSON reply and fills four text views:
 * last login date, last order date, balance and discount total. Page start and end are reported to
 * the Umeng analytics agent in onResume and onPause.
 */
package rs.dhb.manager.custom.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rs.dhb.manager.home.model.CustomTongJiResult;

public class MCustomerTongJiFragment extends DHBFragment implements NetworkCallback {

	private static final String TAG5 = "MCustomerTongJiFragment";

	private String data;
	@BindView(R.id.last_login_value)
	TextView last_login_value;
	@BindView(R.id.last_order_value)
	TextView last_order_value;
	@BindView(R.id.qk_money_value)
	TextView qk_money_value;
	@BindView(R.id.yck_money_value)
	TextView yck_money_value;

	public MCustomerTongJiFragment() {
	}

	/**
	 * Stores the client id under the "data" argument key, which requestStatistics reads back, so
	 * the two must use the same key.
	 */
	public static MCustomerTongJiFragment newInstance(String data) {
		MCustomerTongJiFragment fragment = new MCustomerTongJiFragment();
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void networkSuccess(int method, Object object) {
		// Only tag 1001 is handled, and it is the tag requestStatistics sends. Any other tag is
		// ignored.
		switch (method) {
			case 1001:
				showStatistics(object.toString());
				break;
		}
	}

	@Override
	public void networkFailure(int method, Object object) {

	}

	@Override
	public void permissionDenied(JSONObject object, int method, String result,
								 String error) {
		CallbackUtils.handlePermissionDenied(this, object, method, result, error);
	}

	@Override
	public void networkException(int method, Object object, Exception e) {
		CallbackUtils.notifyNetworkFailure(this, method, object, e);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(com.rs.dhb.R.layout.fgm_m_custom_tj, null);
		ButterKnife.bind(this, view);

		// The request starts only after ButterKnife has bound the views, so the text views exist
		// when networkSuccess writes to them.
		requestStatistics();
		return view;
	}

	private void showStatistics(String result) {
		CustomTongJiResult statistics = (CustomTongJiResult) JsonUtils.fromJsonOrNull(result, CustomTongJiResult.class);
		// If the reply cannot be parsed or has no data object, the method returns and all four
		// views keep their current text.
		if (statistics == null || statistics.getData() == null) {
			return;
		}
		last_login_value.setText(statistics.getData().getLast_login_date());
		last_order_value.setText(statistics.getData().getLast_order_date());
		// The balance goes to yck_money_value and the discount total goes to qk_money_value.
		yck_money_value.setText(statistics.getData().getBalance());
		qk_money_value.setText(statistics.getData().getDiscount_total());
	}

	private void requestStatistics() {
		// If there are no arguments or the client id is empty, no loading dialog is shown and no
		// request is sent. For example, newInstance("") stops at the isEmpty check.
		if (getArguments() == null) {
			return;
		}
		String clientId = getArguments().getString("data");
		if (StringUtils.isEmpty(clientId)) {
			return;
		}
		LoadingDialog.show(getContext(), "");

		String url = C.BaseUrl;
		Map<String, String> params = new HashMap<>();
		params.put("c", "ClientManager");
		params.put("a", "getClientContentStatistics");

		// The session skey and the client id are serialized together as one JSON string in the
		// "val" parameter, next to the plain "c" and "a" values.
		Map<String, String> option = new HashMap<>();
		option.put("skey", AppConfig.skey);
		option.put("base_client_id", clientId);
		params.put("val", JsonUtils.mapToJsonString(option));

		// The tag 1001 passed here comes back as the method argument of networkSuccess.
		ZenviDexNet.doPostWithHandleError(this, url, 1001, params);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
    public void onResume() {
        super.onResume();

        // Paired with onPageEnd in onPause under the same TAG5 name, so each visible period is
        // recorded as one page session.
        MobclickAgent.onPageStart(TAG5); //统计页面
    }



    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG5);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
