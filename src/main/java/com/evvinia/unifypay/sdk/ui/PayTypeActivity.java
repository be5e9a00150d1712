/*
 * Shows a payment's merchant, amount and request number, loads the pay types offered for its cusid
 * and appid, and lets the user pick one before paying. The "payment" map from the launching intent
 * is shared state. initViews reads it and starts loadPayTypes, the pay button adds "paytype" to it
 * and passes it to PayService.pay, and a successful result goes on to PaymentActivity with the map
 * under request code 2001. The caller gets a result only through setResult: cancelling returns
 * retCode 10003, and a "finish" flag from PaymentActivity closes this screen and passes that
 * intent through.
 */
package com.evvinia.unifypay.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.evvinia.unifypay.sdk.PayTypeAdapter;
import com.evvinia.unifypay.sdk.R;
import com.evvinia.unifypay.sdk.SdkUtils;
import com.evvinia.unifypay.sdk.data.model.PayResult;
import com.evvinia.unifypay.sdk.data.model.PayTypeListResponse;
import com.evvinia.unifypay.sdk.data.model.ResultCallback;
import com.evvinia.unifypay.sdk.net.PayService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayTypeActivity extends Activity {

	private Toolbar toolbar;
	private TextView merchantText;
	private TextView amountText;
	private TextView codeText;
	private NoScrollListView bankList;

	private PayTypeAdapter adapter;
	/**
	 * Created once in initViews and refilled in place on each load, so the selection flags read by
	 * the pay button live on these same objects.
	 */
	private List<PayTypeListResponse.PayTypeItem> payTypeItems;

	private HashMap<String, String> payment;
	private TextView retryText;
	private Button payButton;
	private LoadingDialog loadingDialog;
	private Context context;

	/**
	 * Shows the loading dialog for the whole request. On error the retry text becomes visible, and
	 * tapping it calls this method again.
	 */
	private void loadPayTypes() {
		loadingDialog.showLoading();
		HashMap<String, String> params = new HashMap<>(2);
		params.put("cusid", payment.get("cusid"));
		params.put("appid", payment.get("appid"));
		PayService.fetchPayType(this, params, new ResultCallback<PayTypeListResponse>() {
			@Override
			public void onSuccess(final PayTypeListResponse payTypeListResponse) {
				loadingDialog.hideLoading();

				merchantText.setText(payTypeListResponse.getMerchantName());
				List<PayTypeListResponse.PayTypeItem> list = payTypeListResponse.getPayTypeList();

				// Cleared before refilling so that a retry does not append a second copy of the
				// list.
				payTypeItems.clear();

				// drop pay types whose required class is not available and reset the selection
				for (int i = 0; i < list.size(); i++) {
					PayTypeListResponse.PayTypeItem item = list.get(i);
					if (!TextUtils.isEmpty(item.getRequiredClass())) {
						if (!SdkUtils.isClassPresent(item.getRequiredClass())) {
							// Removing shifts the next item down into index i, so i is decremented
							// and the loop checks that index again. For example, if index 2 is
							// removed, the item at 3 moves to 2 and is still checked.
							list.remove(i);
							i--;
						}
					}
					item.setSelected(false);
				}

				payTypeItems.addAll(list);

				// A new adapter is built on every successful load and bound to the same list.
				adapter = new PayTypeAdapter(payTypeItems, PayTypeActivity.this);

				bankList.setAdapter(adapter);
				bankList.setOnItemClickListener(
						new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

								// Single choice: only the tapped row is selected and all others
								// are cleared. The pay button is enabled on the first tap and is
								// never disabled again here.
								for (int i = 0; i < payTypeItems.size(); i++) {

									List<PayTypeListResponse.PayTypeItem> data = payTypeItems;

									if (i == position) {
										data.get(position).setSelected(true);
										payButton.setEnabled(true);
									} else {
										data.get(i).setSelected(false);
									}
								}

								adapter.notifyDataSetChanged();
							}
				});
			}

			@Override
			public void onError(int code, String errorMsg) {
				loadingDialog.hideLoading();
				retryText.setVisibility(View.VISIBLE);
				Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
			}

		});
	}

	private void initViews() {
		loadingDialog = new LoadingDialog(this);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		merchantText = (TextView) findViewById(R.id.tv_merchant);
		amountText = (TextView) findViewById(R.id.tv_amount);
		codeText = (TextView) findViewById(R.id.tv_code);
		retryText = (TextView) findViewById(R.id.tv_retry);
		retryText.setText(Html.fromHtml(getString(R.string.tlsdk_tv_retry_pay_list)));
		payButton = (Button) findViewById(R.id.btn_pay);

		toolbar.setNavigationIcon(R.mipmap.tlsdk_ic_cancel);
		toolbar.setTitle("示例收银平台");

		// The map must hold cusid, appid, trxamt and reqsn, because the lines below and
		// loadPayTypes read them.
		payment = (HashMap<String, String>) getIntent().getSerializableExtra("payment");
		amountText.setText(String.format(getString(R.string.tlsdk_yuan_symbol),SdkUtils.formatAmount(payment.get("trxamt"))));
		codeText.setText(payment.get("reqsn"));
		payButton.setText(String.format(getString(R.string.tlsdk_pay_btn),SdkUtils.formatAmount(payment.get("trxamt"))));

		bankList = (NoScrollListView) findViewById(R.id.bankList);

		payTypeItems = new ArrayList<>();
		// Runs last because its callbacks use bankList and payTypeItems, which must already be
		// set.
		loadPayTypes();
	}

	private void bindListeners() {

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		retryText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retryText.setVisibility(View.GONE);
				loadPayTypes();
			}
		});

		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayTypeListResponse.PayTypeItem item = null;
				// Takes the last selected item; the list click handler keeps at most one selected.
				for (int i = 0; i < payTypeItems.size(); i++) {
					if (payTypeItems.get(i).isSelected()) {
						item = payTypeItems.get(i);
					}
				}

				final PayTypeListResponse.PayTypeItem payTypeItem = item;

				final Activity activity = PayTypeActivity.this;

				// pay types flagged "1" need their app installed
				if (payTypeItem != null) {
					// A need-install value of "1" requires the pay type's app package to be
					// installed; otherwise a toast is shown and no request is sent.
					if ("1".equals(payTypeItem.getNeedInstall())) {
						if (!SdkUtils.isAppAvailable(activity, payTypeItem.getAppPackage())) {
							Toast.makeText(activity, "请安装" + payTypeItem.getName() + "后支付", Toast.LENGTH_LONG).show();
							return;
						}
					}
				}

				// Writes into the shared map, so a later attempt overwrites the pay type chosen
				// earlier.
				payment.put("paytype", item.getPayType());
				loadingDialog.showLoading();
				PayService.pay(activity, payment, new ResultCallback<PayResult>() {
					@Override
					public void onSuccess(PayResult result) {
						loadingDialog.hideLoading();
						// A result opens PaymentActivity only when the status is "0000" and
						// payInfo is not empty; any other result shows its error message and the
						// user stays here.
						if ("0000".equals(result.getTrxStatus()) && !TextUtils.isEmpty(result.getPayInfo())) {
							Intent intent = new Intent(activity, PaymentActivity.class);
							intent.putExtra(PayResult.class.getName(), result);
							// The key is "Payment" with a capital P, which is the key
							// PaymentActivity reads.
							intent.putExtra("Payment", payment);
							intent.putExtra("payTypeIcon", payTypeItem.getIcon());
							startActivityForResult(intent, 2001);
						} else {
							Toast.makeText(activity, result.getErrMsg(), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onError(int code, String errorMsg) {
						loadingDialog.hideLoading();
						Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
					}
				});
			}
		});

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from request 2001 that carries finish=true closes this screen;
		// otherwise the user can pick again.
		if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
			boolean isNeedFinish = data.getBooleanExtra("finish", false);
			if (isNeedFinish) {
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("retCode", 10003);
		intent.putExtra("retErrmsg", "用户取消操作");
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlsdk_pay_type);

		// Kept for the load-error toast, which runs inside an anonymous callback.
		context = this;
		initViews();
		// Must follow initViews, because the listeners are attached to views found there.
		bindListeners();
	}


}
