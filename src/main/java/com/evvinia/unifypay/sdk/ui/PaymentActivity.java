/*
 * Opens the payment that PayTypeActivity prepared through the channel its pay type needs, then
 * reports back. onCreate reads the PayResult and the "Payment" map, adds trxid to the map and
 * posts launchPay. launchPay chooses the UnionPay plugin, the ABC bank app when a token exists for
 * "0103", TLWebViewActivity for http URLs or HTML, or an ACTION_VIEW intent for other URIs. After
 * the screen stops and resumes, checkTrxStatus queries the trade. Both back and a non-"2000"
 * status close through onBackPressed, returning retCode 10000, orderId and finish=true.
 */
package com.evvinia.unifypay.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.evvinia.unifypay.sdk.R;
import com.evvinia.unifypay.sdk.SdkUtils;
import com.evvinia.unifypay.sdk.data.model.PayResult;
import com.evvinia.unifypay.sdk.data.model.ResultCallback;
import com.evvinia.unifypay.sdk.bank.BankABCCaller;
import com.evvinia.unifypay.sdk.net.ApiTask;
import com.evvinia.unifypay.sdk.net.ImageLoader;
import com.evvinia.unifypay.sdk.net.PayService;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.Set;

public class PaymentActivity extends Activity {
	private Toolbar toolbar;
	private Button continueButton;
	private ImageView bankIcon;

	/**
	 * Read from the extra keyed by the PayResult class name; its payInfo is what launchPay opens.
	 */
	private PayResult payResult;

	private HashMap<String, String> payment;
	/**
	 * Built in onCreate, given the trade status by checkTrxStatus, and returned by onBackPressed.
	 */
	private Intent resultIntent;
	/**
	 * Request code for TLWebViewActivity; onActivityResult matches on it.
	 */
	private final int requestCode = 2010;

	/**
	 * Null until TLWebViewActivity returns one, and launchPay uses the ABC app only when it is
	 * set.
	 */
	private String abcToken;

	private LoadingDialog loadingDialog;

	private String tag = "PaymentActivity";

	private void setupListeners() {
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchPay();
			}
		});
	}

	/**
	 * Set by onStop and by UnionPay results, and cleared in onResume before the status query.
	 */
	private boolean needsRefresh = false;


	/**
	 * On error it only hides the loading dialog and the screen stays open. A status of "2000" also
	 * keeps it open; any other status is stored in resultIntent and the screen closes.
	 */
	private void checkTrxStatus() {

		loadingDialog.showLoading();
		PayService.queryTrxDetail(this, payment, new ResultCallback<PayResult>() {
			@Override
			public void onError(int errorCode, String errorMsg) {
				loadingDialog.hideLoading();
			}

			@Override
			public void onSuccess(PayResult response) {
				loadingDialog.hideLoading();
				resultIntent.putExtra("trxStatus", response.getTrxStatus());
				resultIntent.putExtra("trxErrmsg", response.getErrMsg());
				if (!"2000".equals(response.getTrxStatus())) {
					onBackPressed();
				}
			}
		});
	}

	private void launchPay() {
		final String paytype = payment.get("paytype");
		final String paymentUrl = payResult.getPayInfo();
		if ("unionpay".equals(paytype)) {
			Toast.makeText(PaymentActivity.this, "正在打开...", Toast.LENGTH_SHORT).show();
			// "00" selects the production mode of the UnionPay plugin, "01" the test mode
			UPPayAssistEx.startPay(PaymentActivity.this, null, null, paymentUrl,
					ApiTask.useProdEnv ? "00" : "01");

		} else {

			// For "0103", the ABC app is used only after a token has come back; without one, the
			// checks below apply.
			if ("0103".equals(paytype) && !TextUtils.isEmpty(abcToken)) {
				if (BankABCCaller.isBankABCAvailable(PaymentActivity.this)) {
					BankABCCaller.startBankABC(PaymentActivity.this, getApplication()
									.getPackageName(),
							"com.evvinia.unifypay.sdk.ui.PaymentActivity",
							"pay", abcToken);
				} else {
					Toast.makeText(PaymentActivity.this, "请先安装相关应用", Toast.LENGTH_SHORT).show();
				}
			} else {
				// A string that starts with "http" or contains "<html" goes to the in-app web
				// view; any other string, such as a custom-scheme URI, is opened as an intent.
				if (paymentUrl.startsWith("http") || paymentUrl.trim().contains("<html")) {
					Intent intent = new Intent(PaymentActivity.this, TLWebViewActivity.class);
					intent.putExtra("WEB_VIEW_TITLE", "");
					intent.putExtra("WEB_VIEW_URL", paymentUrl);
					intent.putExtra("PAY_TYPE", paytype);
					startActivityForResult(intent, requestCode);
				} else {

					Toast.makeText(PaymentActivity.this, "正在打开...", Toast.LENGTH_SHORT).show();

					Uri target = Uri.parse(paymentUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, target);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Checks that something can handle the intent first, so a missing app shows a
					// toast instead of failing to start.
					if (SdkUtils.isIntentResolvable(this, intent)) {
						startActivity(intent);
					} else {
						Toast.makeText(PaymentActivity.this, "请先安装相关应用", Toast.LENGTH_SHORT).show();
					}
				}

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// When the web view returns OK, its abcToken is read and launchPay runs again. With no
		// token, it takes the same branch as before.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == this.requestCode) {
				abcToken = data.getStringExtra("abcToken");
				launchPay();
			}
		}

		// For UnionPay, no data or a non-empty pay_result sets needsRefresh, so the next onResume
		// queries the trade.
		if ("unionpay".equals(payment.get("paytype"))) {
			if (data == null || !TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {
				needsRefresh = true;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The finish flag makes PayTypeActivity close as well and pass this intent on to its
		// caller.
		resultIntent.putExtra("finish", true);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		// opened again through a URI callback: just close this instance
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null && !TextUtils.isEmpty(uri.getScheme())) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 80);
				return;
			}
		}

		setContentView(R.layout.activity_tlsdk_payment);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		continueButton = (Button) findViewById(R.id.btn_continue);
		bankIcon = (ImageView) findViewById(R.id.iv_bank);

		ImageLoader loader = ImageLoader.create(this)
				.setPlaceholder(R.mipmap.tlsdk_pay_normal)
				.setErrorResource(R.mipmap.tlsdk_pay_normal)
				.setImageView(bankIcon);
		// The icon URL comes from PayTypeActivity's payTypeIcon extra; the same image is used as
		// placeholder and on error.
		loader.loadInto(intent.getStringExtra("payTypeIcon"));

		toolbar.setNavigationIcon(R.mipmap.tlsdk_ic_cancel);
		toolbar.setTitle("请您支付");

		setupListeners();

		loadingDialog = new LoadingDialog(this);
		payResult = intent.getParcelableExtra(PayResult.class.getName());

		payment = (HashMap<String, String>) getIntent().getSerializableExtra("Payment");
		// Adds trxid to the map so that queryTrxDetail can send it.
		payment.put("trxid", payResult.getTrxId());

		// Posted to the view's queue, so the pay channel opens after onCreate returns.
		bankIcon.post(new Runnable() {
			@Override
			public void run() {
				launchPay();
			}
		});

		resultIntent = new Intent();
		// Default result code; checkTrxStatus may add status fields before it is returned.
		resultIntent.putExtra("retCode", 10000);
		resultIntent.putExtra("orderId", payResult.getTrxId());

	}

	/**
	 * Only logs the URI's parts and query parameters; no state changes.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				String scheme = uri.getScheme();
				String authority = uri.getAuthority();
				String host = uri.getHost();
				int port = uri.getPort();
				String path = uri.getPath();

				Set<String> names = uri.getQueryParameterNames();
				SdkUtils.logMessage(tag, scheme + "/" + host + "/" + path + ":" + port);

				for (String name : names) {
					String value = uri.getQueryParameter(name);

					SdkUtils.logMessage(tag, name + ":" + value);
				}
			}
		}


	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needsRefresh) {
			needsRefresh = false;
			checkTrxStatus();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// query the trade status once the user comes back
		needsRefresh = true;
	}
}
