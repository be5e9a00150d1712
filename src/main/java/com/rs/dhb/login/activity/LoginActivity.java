/*
 * Drives the login screen: it collects an account and password, gates login on the privacy
 * checkbox and the login presenter, and runs a two-step network exchange in which a key response
 * starts the credential request, whose result is handled by request code in networkSuccess.
 * onCreate resets domain preferences, binds views, fills the account from saved preferences and
 * intent extras, and registers a broadcast receiver for the third-party login code. Up to three
 * recently used accounts are kept in three preference slots, rebuilt into recentAccounts, and
 * offered in a dropdown popup. Every onResume wipes session preferences and caches, so the screen
 * always starts from a logged-out state.
 */
package com.rs.dhb.login.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBNewActivity;
import com.rs.dhb.base.activity.DHBWebViewActivity;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.cleanup.DataCleaner;
import com.rs.dhb.common.ClickableLinkSpan;
import com.rs.dhb.wechat.WechatLoginManager;
import com.rs.dhb.config.AppIcpNumberResult;
import com.rs.dhb.config.C;
import com.rs.dhb.config.ConfigHelper;
import com.rs.dhb.privacy.PrivacyTrackingManager;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.tools.okhttp.domain.DomainChangeForSubProcess;
import com.rs.dhb.tools.okhttp.domain.DomainConfig;
import com.rs.dhb.tools.okhttp.domain.DomainManager;
import com.rs.dhb.tools.okhttp.domain.DomainModel;
import com.rs.dhb.tools.okhttp.domain.ENV;
import com.rs.dhb.tools.okhttp.domain.LoginHelper;
import com.rs.dhb.utils.OrderSyncApi;
import com.rs.dhb.utils.WebTool;
import com.rs.dhb.utils.SessionResetUtils;
import com.rs.dhb.view.DHBDownloadDialog;
import com.rs.dhb.view.SkinTextView;
import com.rs.dhb.wxapi.WXEntryActivity;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.file.FileHelper;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.util.PreferenceUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import vendor.common.cache.store.CacheStore;

public class LoginActivity extends DHBNewActivity implements View.OnClickListener,
		NetworkCallback, View.OnLayoutChangeListener {
	private static final String TAG = "LoginActivity";
	@BindView(R.id.btn_login)
	SkinTextView btnLogin;
	/**
	 * Trimmed account text as typed; this raw form, not encryptedUsername, is what gets stored in
	 * the recent-account slots after a successful login.
	 */
	private String username;
	/**
	 * Account after ToastUtil.formatAccount; this form is sent to LoginHelper.login, saved under
	 * "domain_lg_a" and passed to handleLoginData.
	 */
	private String encryptedUsername;
	@BindView(R.id.edt_username)
	EditText edtUsername;
	@BindView(R.id.edt_password)
	EditText edtPassword;
	@BindView(R.id.iv_account_clear)
	ImageView ivAccountClear;
	@BindView(R.id.tv_experience)
	TextView tvExperience;
	@BindView(R.id.lay_info)
	RelativeLayout layInfo;
	@BindView(R.id.ll_login)
	LinearLayout llLogin;
	@BindView(R.id.iv_psd_clear)
	ImageView ivPsdClear;
	@BindView(R.id.tv_forget_password)
	TextView tvForgetPassword;
	/**
	 * Set only by configureLoginOptions and handed to the presenter on every checkLoginAllowed
	 * call.
	 */
	private boolean accountLoginEnabled;
	@BindView(R.id.iv_dhb)
	ImageView ivDhb;
	@BindView(R.id.tv_regist)
	TextView tvRegist;
	@BindView(R.id.id_weixini_login)
	TextView idWeixiniLogin;
	@BindView(R.id.tv_envinorment)
	TextView tvEnvinorment;
	@BindView(R.id.tips)
	TextView tipsV;
	@BindView(R.id.tv_company)
	TextView tvCompany;
	@BindView(R.id.scroll_container)
	ScrollView scContainer;

	@BindView(R.id.id_private_cb)
	TextView id_private_cb;
	@BindView(R.id.id_private_tv)
	TextView id_private_tv;


	private WechatLoginManager loginPresenter;

	@BindView(R.id.iv_shang)
	ImageView ivShang;

	@BindView(R.id.tv_douyin)
	TextView dyBtn;

	PopupWindow dropdownPopup;
	/**
	 * Snapshots of the three recent-account preference slots, refreshed only by
	 * loadRecentAccounts; the slot rotation in networkSuccess compares against these snapshots,
	 * not fresh preference reads.
	 */
	private String recentName1;
	private String recentName2;
	private String recentName3;
	/**
	 * Backing list for the dropdown; the adapter holds this same list instance, so deleting an
	 * item and reloading both act on one list.
	 */
	private List<Map<String, Object>> recentAccounts = new ArrayList<Map<String, Object>>();
	private int screenHeight = 0;
	private int usernameY = 0;
	private int companyTop;
	/**
	 * Set from the display height in initViews, e.g. a 1920 px screen gives 640.
	 */
	private int thirdHeight = 0;
	/**
	 * Stays 0 until the first global layout, which caps any keyboard slide at 0 px before then.
	 */
	private int logoHeight = 0;
	private String dhbHomeUrl = "http://www.home-portal.example";
	private RelativeLayout.LayoutParams scrollLayoutParams;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before anything else because checkLoginAllowed, the login button and the
		// receiver all call into it.
		loginPresenter = new WechatLoginManager(this);
		AppConfig.loggedIn = false;
		// clear cached domain
		clearDomainPrefs();
		applyTranslucentNavigation();
		setContentView(R.layout.activity_login);
		ButterKnife.bind(this);
		// Blanks the footer text until loadIcpNumber's response arrives.
		showIcpNumber("");
		hideExperience();
		initViews();
		bindListeners();
		// Order matters from here: the saved "login_name" set in initViews is overwritten by an
		// 11-digit launch phone, which is in turn overwritten by a "finishReg" account.
		loadRecentAccounts();
		fillPhoneFromIntent();
		fillFinishRegAccount();
		DataCleaner.prepare();
		setupPrivacyText();
		// The flag overload exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts from other
		// apps out. The receiver is unregistered in onDestroy.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(wxCodeReceiver, new IntentFilter ("BROADCAST_ACTION_GET_WX_CODE"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wxCodeReceiver, new IntentFilter ("BROADCAST_ACTION_GET_WX_CODE"));
		}
		configureLoginOptions(ConfigHelper.havaCustomizationWxLoginPermission(this),
				ConfigHelper.havaCustomizationAccountLoginPermission(this));
		loadIcpNumber();
	}

	private void hideExperience() {
		tvExperience.setVisibility(View.INVISIBLE);
	}

	private void initViews() {
		// Display.getHeight is in pixels, so thirdHeight is a pixel value too.
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		thirdHeight = screenHeight / 3;
		layInfo.addOnLayoutChangeListener(this);
		String name = PreferenceUtils.getString(this, "login_name");
		if (!StringUtils.isEmpty(name)) {
			edtUsername.setText(name);
		}
		edtUsername.setTextColor(Color.parseColor("#222222"));
		scrollLayoutParams = (RelativeLayout.LayoutParams) scContainer.getLayoutParams();
	}

	/**
	 * Builds a new popup on each call rather than reusing one; when no recent accounts exist it
	 * shows a toast, restores the text color that the arrow tap greyed out, and leaves
	 * dropdownPopup unchanged.
	 */
	private void showAccountDropdown() {
		if (recentAccounts == null || recentAccounts.size() == 0) {
			ToastUtil.show(this.getApplicationContext(),
					getString(R.string.wulishi_e3l));
			edtUsername.setTextColor(Color.parseColor("#222222"));
			return;
		}
		AccountDropdownAdapter accountDropdownAdapter = new AccountDropdownAdapter(
				LoginActivity.this, recentAccounts,
				R.layout.login_dropdown_item, new String[] { "name", "drawable" },
				new int[] { R.id.tv, R.id.delete });
		ListView listView = new ListView(this);
		listView.setDivider(getResources().getDrawable(
				R.drawable.login_popup_line_bg));
		listView.setDividerHeight(1);
		listView.setAdapter(accountDropdownAdapter);

		// Popup width matches the username field so the list lines up under it; height wraps the
		// rows.
		dropdownPopup = new PopupWindow(listView, edtUsername.getWidth(),
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		dropdownPopup.setOutsideTouchable(true);
		dropdownPopup.setFocusable(true);
		dropdownPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.login_transparent));
		// Closing the popup by any route resets the arrow icon, the field background and the
		// greyed text color.
		dropdownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@SuppressLint("NewApi")
			public void onDismiss() {
				dismissDropdown();
				edtUsername.setTextColor(Color.parseColor("#222222"));
			}
		});
	}

	/**
	 * Posts the company id under action "noSkey" as JSON in "val"; the reply comes back to
	 * networkSuccess under request code 2078 and errors are not surfaced to the user.
	 */
	private void loadIcpNumber() {
		String url = C.BaseUrl;
		Map<String, Object> params = new HashMap<>();
		params.put("action", "noSkey");
		params.put("company_id", C.getCurrentCompanyId());
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("c", "DingHuo");
		paramMap.put("a", "getIcpNumber");
		paramMap.put("val", JsonUtils.mapToJsonString(params));
		ZenviDexNet.doPostNoHandleError(this, url, 2078, paramMap);
	}

	/**
	 * Called with the key from the 505 response. The formatted account and password are handed to
	 * LoginHelper before validation, so those values are set even when validation then stops the
	 * login.
	 */
	private void doLogin(final String code) {
		username = edtUsername.getText().toString().trim();
		encryptedUsername = username;
		encryptedUsername = ToastUtil.formatAccount(username);
		String pwd = edtPassword.getText().toString().trim();
		PreferenceUtils.putString(this, "domain_lg_a", encryptedUsername);
		LoginHelper.domainLoginPassword = pwd;
		// Each failed check dismisses the loading dialog, because a dialog may already be showing
		// from the earlier key request.
		if (StringUtils.isEmpty(encryptedUsername)) {
			ToastUtil.show(this.getApplicationContext(),
					getString(R.string.qingshuru_rgz));
			LoadingDialog.dismiss();
			return;
		} else if (StringUtils.isEmpty(pwd)) {
			ToastUtil.show(this.getApplicationContext(),
					getString(R.string.qingshuru_ht9));
			LoadingDialog.dismiss();
			return;
		}
		LoadingDialog.show(this,
				getString(R.string.jiazaizhong_kh6));
		// The result returns through networkSuccess; the 504 branch there handles the login reply.
		LoginHelper.login(this, this, code, pwd, encryptedUsername);
		PrivacyTrackingManager.getInstance().addPhoneNumberLog(encryptedUsername);
	}


	private void fillPhoneFromIntent() {
		String mobile = getIntent().getStringExtra("msg.launch.appCtx");
		// Only an exact 11-character value is formatted; anything else leaves the field as it was.
		if (mobile == null || mobile.length() != 11) {
			return;
		}
		String formatted = formatPhoneNumber(mobile);
		edtUsername.setText(formatted);
		edtUsername.setSelection(formatted.length());
	}

	/**
	 * Returns true only when a saved "login_name" exists and differs from the field; with no saved
	 * name it returns false, so login skips the sync step in networkSuccess.
	 */
	private boolean hasAccountChanged() {
		String savedAccount = PreferenceUtils.getString(this, "login_name");

		return edtUsername.getText().toString() != null
				&& savedAccount != null
				&& !edtUsername.getText().toString().equals(savedAccount);
	}

	private void clearDomainPrefs() {
		PreferenceUtils.putString(this, "domain_lg_a", null);
		PreferenceUtils.putString(this, "domain_lg_p", null);
		PreferenceUtils.putString(this, "domain_lg_c", null);
	}

	/**
	 * Maps the chosen menu row back to an environment by comparing its URL text with each
	 * environment's API URL in turn; if two environments share a URL the first match wins, and no
	 * match throws. The new domain is applied locally and then broadcast to other processes.
	 */
	private void switchEnvironment(int which) {
		String value = envNames[which];
		tvEnvinorment.setText(value);
		DomainModel domainModel = new DomainModel();

		String online = DomainConfig.getApiUrl(ENV.online);
		String test = DomainConfig.getApiUrl(ENV.demo);
		String sit = DomainConfig.getApiUrl(ENV.test);

		if (online.equals(value)) {
			domainModel.setEnvCode(ENV.online.name());
		} else if (test.equals(value)) {
			domainModel.setEnvCode(ENV.demo.name());
		} else if (sit.equals(value)) {
			domainModel.setEnvCode(ENV.test.name());
		} else {
			throw new IllegalArgumentException(
					"illegal serv env index");
		}
		DomainManager.updateDomains(domainModel);
		DomainChangeForSubProcess.broadcastDomain(domainModel);
	}

	@Override
	public void permissionDenied(JSONObject jo_permission, int requestCode,
			String functionCode, String message) {
		CallbackUtils.handlePermissionDenied(this, jo_permission, requestCode,
				functionCode, message);
	}

	@Override
	public void networkException(int requestCode, Object action, Exception e) {
		CallbackUtils.notifyNetworkFailure(this, requestCode, action, e);
	}

	private boolean animating;

	// Slides the form up while the keyboard is shown and back down when it hides
	private void adjustForKeyboard(boolean hide) {
		animating = true;
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		if (outMetrics.heightPixels > 960) {
			if(hide){
				ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(scContainer, "translationY", 0).setDuration(300);
				objectAnimator.addListener(translateListener);
				objectAnimator.start();
			} else {
				int[] location = new int[2];
				edtUsername.getLocationOnScreen(location);
				Log.e("test", "------>Y:" + location[1]);
				int pxNeedToScroll = location[1] - AppConfig.getStatusBarHeight(this);
				// never scroll further than the logo height
				if (pxNeedToScroll > logoHeight) {
					pxNeedToScroll = logoHeight;
				}
				tipsV.setText("");
				ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(scContainer, "translationY", -pxNeedToScroll).setDuration(300);
				objectAnimator.addListener(translateListener);
				objectAnimator.start();
			}

		} else {
			animating = false;
		}
	}
	/**
	 * Shared by both slide directions; clearing animating in onAnimationEnd marks the slide as
	 * finished.
	 */
	private Animator.AnimatorListener translateListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			animating = false;
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}
	};

	/**
	 * Makes the status bar translucent only when the device has a soft navigation bar and the app
	 * setting enables it.
	 */
	private void applyTranslucentNavigation() {
		if (hasSoftNavigationBar(this) && AppConfig.isTranslucentEnabled()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Builds the consent line from four string resources: parts one and three are grey text, and
	 * parts two and four are links that open the "agreement" and "privacy" pages through WebTool.
	 */
	private void setupPrivacyText() {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString spannableString1 = new SpannableString(getResources().getString(R.string.string_private1));
		spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_private_gray)),0,spannableString1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		SpannableString spannableString2 = new SpannableString(getResources().getString(R.string.string_private2));
		spannableString2.setSpan(new ClickableLinkSpan(){
			@Override
			public void onClick(@NotNull View widget) {
				super.onClick(widget);
				WebTool.INSTANCE.open(LoginActivity.this,"agreement");
			}

			@Override
			public void updateDrawState(@NotNull TextPaint ds) {
				super.updateDrawState(ds);
				setLinkColor(ds);
			}
		},0,spannableString2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		SpannableString spannableString3 = new SpannableString(getResources().getString(R.string.string_private3));
		spannableString3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_private_gray)),0,spannableString3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		SpannableString spannableString4 = new SpannableString(getResources().getString(R.string.string_private4));
		spannableString4.setSpan(new ClickableLinkSpan(){
			@Override
			public void onClick(@NotNull View widget) {
				super.onClick(widget);
				WebTool.INSTANCE.open(LoginActivity.this,"privacy");
			}

			@Override
			public void updateDrawState(@NotNull TextPaint ds) {
				super.updateDrawState(ds);
				setLinkColor(ds);
			}

		},0,spannableString4.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		builder.append(spannableString1);
		builder.append(spannableString2);
		builder.append(spannableString3);
		builder.append(spannableString4);
		id_private_tv.setText(builder);
		// Without LinkMovementMethod the clickable spans would draw but never receive taps.
		id_private_tv.setMovementMethod(LinkMovementMethod.getInstance());
		// privacyAgreed starts false and each tap flips it; the selected state mirrors it so the
		// checkbox drawable follows. The login button refuses to proceed while it is false.
		id_private_cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				privacyAgreed = !privacyAgreed;
				id_private_cb.setSelected(privacyAgreed);
			}
		});
		// When com.orhanobut.logger.d.a_4 is true the box is ticked at startup through a simulated
		// click.
		if(com.orhanobut.logger.d.a_4) {
			id_private_cb.performClick();
		}
	}

	private void fillFinishRegAccount() {
		String finishReg = getIntent().getStringExtra("finishReg");
		if(!StringUtils.isEmpty(finishReg)){
			edtUsername.setText(finishReg);
			edtUsername.setSelection(finishReg.length());
		}
	}

	/**
	 * Shared by both link spans: applies the link color and removes the default underline.
	 */
	private void setLinkColor(@NotNull TextPaint ds) {
		ds.setColor(getResources().getColor(R.color.login_private_text_bg));
		ds.setUnderlineText(false);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void bindListeners() {
		// When com.orhanobut.logger.d.a_4 is true the current API host is shown and clicked once
		// at startup; that first click only builds envDialog, so a later tap shows it at once.
		// Otherwise the environment label is hidden.
		if(com.orhanobut.logger.d.a_4){
			tvEnvinorment.setText((CharSequence) DomainManager.getHosts2().get("dhb168-api"));
			tvEnvinorment.setOnClickListener(this);
			tvEnvinorment.performClick();
		} else {
			tvEnvinorment.setVisibility(View.GONE);
		}

		ivShang.setOnClickListener(this);
		ivAccountClear.setOnClickListener(this);
		updateAccountClearVisibility();
		ivPsdClear.setOnClickListener(this);
		btnLogin.setOnClickListener(this);

		tvRegist.setOnClickListener(this);
		// Registration is hidden for these two company ids checked through C.needExtraDeal.
		if(C.needExtraDeal("143368")
		|| C.needExtraDeal("167616")){
			tvRegist.setVisibility(View.INVISIBLE);
		}
		tvForgetPassword.setOnClickListener(this);
		tvCompany.setOnClickListener(this);
		dyBtn.setOnClickListener(this);
		// Measures the footer position and logo height once, after the first layout pass, and then
		// removes itself so later layouts do not repeat the work.
		tvCompany.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tvCompany.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int[] locations= new int[2];
				tvCompany.getLocationOnScreen(locations);
				companyTop = locations[1];
				logoHeight = ivDhb.getHeight();
			}
		});
		// Returns false so the EditText still handles the touch itself for focus and cursor
		// placement.
		edtUsername.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v,  MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					checkLoginAllowed();
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					edtUsername.setBackgroundResource(R.drawable.bg_new_input_focus);
					edtPassword.setBackgroundResource(R.color.transparent);
					ivPsdClear.setVisibility(View.INVISIBLE);
					updateAccountClearVisibility();
					if (usernameY == 0) {
						int[] locations= new int[2];
						edtUsername.getLocationOnScreen(locations);
						usernameY=locations[1];
					}
				}
				return false;
			}
		});
		edtPassword.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v,  MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					checkLoginAllowed();
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					edtPassword.setBackgroundResource(R.drawable.bg_new_input_focus);
					edtUsername.setBackgroundResource(R.color.transparent);
					ivAccountClear.setVisibility(View.INVISIBLE);
					updatePasswordClearVisibility();
					if (usernameY == 0) {
						int[] locations= new int[2];
						edtUsername.getLocationOnScreen(locations);
						usernameY=locations[1];
					}
				}
				return false;
			}
		});
		// Each keystroke re-runs the presenter check; afterTextChanged hides the error line from a
		// failed login and toggles the clear icon.
		edtPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkLoginAllowed();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				tipsV.setVisibility(View.GONE);
				updatePasswordClearVisibility();
			}
		});
		edtUsername.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkLoginAllowed();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				tipsV.setVisibility(View.GONE);
				updateAccountClearVisibility();
			}
		});
		// Done on the keyboard goes through the login button, so the privacy check still applies.
		edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE) {
					btnLogin.performClick();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Shows the clear icon only while the field has input.
	 */
	private void updateAccountClearVisibility() {
		if (!StringUtils.isEmptyInput(edtUsername)) {
			ivAccountClear.setVisibility(View.VISIBLE);
		} else {
			ivAccountClear.setVisibility(View.INVISIBLE);
		}
	}

	private void hideSecondaryViews(boolean show){
		if(show){
			tvExperience.setVisibility(View.INVISIBLE);
			tvCompany.setVisibility(View.INVISIBLE);
		}
	}

	private void updatePasswordClearVisibility() {
		if (!StringUtils.isEmptyInput(edtPassword)) {
			ivPsdClear.setVisibility(View.VISIBLE);
		} else {
			ivPsdClear.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Joins the non-empty values with " | "; with one value the result is just that value, and an
	 * empty input gives an empty string.
	 */
	private void showIcpNumber(String icpNumber) {
		List<String> icpArray = new ArrayList<>();
		if (!TextUtils.isEmpty(icpNumber)) {
			icpArray.add(icpNumber);
		}

		String icpText = String.join(" | ", icpArray.toArray(new String[0]));
		tvCompany.setText(icpText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_account_clear:
				edtUsername.setText("");
				break;
			// Login starts only with privacy agreed and the presenter check passing;
			// fetchLoginConfig begins the exchange that later arrives as request code 505.
			case R.id.btn_login:
				if(!privacyAgreed){
					ToastUtil.show(getResources().getString(R.string.string_login_private));
					return;
				}
				if (checkLoginAllowed()) {
					loginPresenter.fetchLoginConfig();
				}
				break;

			// The text is greyed while the dropdown is open; dismissDropdown's listener restores
			// it.
			case R.id.iv_shang:
				edtUsername.setTextColor(Color.parseColor("#999999"));
				showAccountDropdown();
				if (dropdownPopup != null) {
					if (!dropdownPopup.isShowing()) {
						dropdownPopup.showAsDropDown(edtUsername);
						ivShang.setImageDrawable(getResources().getDrawable(
								R.drawable.down_up));
					} else {
						dismissDropdown();
					}
				}
				break;
			case R.id.tv_douyin:
				// Opening the deep link throws when no installed app handles the scheme; the catch
				// turns that into a toast instead of a crash.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("snssdk1128://live?room_id=6788910571837197071"));
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(this, "\u8bf7\u5148\u5b89\u88c5\u6296\u97f3");
				}
				break;
			case R.id.iv_psd_clear:
				edtPassword.setText("");
				break;
			case R.id.tv_regist:
				// Request code 100 makes onActivityResult place the registered account into the
				// username field.
				AppConfig.startActivityForResult(
						new Intent(this, RegistH5Activity.class),
						this, 100);
				break;
			// The first tap builds and caches envDialog without showing it; every later tap shows
			// the cached dialog.
			case R.id.tv_envinorment:
				if (envDialog != null) {
					envDialog.show();
					return;
				}
				final AlertDialog.Builder envBuilder = new AlertDialog.Builder(this);
				envBuilder.setTitle(getString(R.string.xuanzehuanjing_ktr))
						.setItems(envNames, new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								switchEnvironment(which);
								dialog.dismiss();
							}
						});
				envDialog = envBuilder.create();
				break;
			case R.id.tv_forget_password:
				AppConfig.openActivity(
						new Intent(this, FindPasswordActivity.class), this
						);
				break;
		case R.id.tv_experience:
			DHBWebViewActivity.start(this,C.H5Url + "/html/common/experience.html?utm_source=appty");
			break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 is the registration result carrying "finishReg"; code 291 installs the
		// downloaded package from DHBDownloadDialog's directory and file name.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 100) {
				String phone = data.getStringExtra("finishReg");
				if (phone != null) {
					edtUsername.setText(phone);
					edtUsername.setSelection(phone.length());
				}
			} else if (requestCode == 291) {
				FileHelper.installApk(DHBDownloadDialog.downloadDir + DHBDownloadDialog.fileName, this);
			}
		}
	}

	/**
	 * The presenter decides from accountLoginEnabled; the boolean gates the login button, while
	 * the touch and text listeners ignore it.
	 */
	private boolean checkLoginAllowed() {
		return loginPresenter.showNotLoginDialog(accountLoginEnabled);
	}

	// 11-digit phone number as "xxx xxxx xxxx"
	private String formatPhoneNumber(String mobile) {
		return mobile.substring(0, 3) + ' ' + mobile.substring(3, 7) + ' '
				+ mobile.substring(7);
	}

	/**
	 * Also resets the field background and arrow icon, so it is used both on item pick and on
	 * popup dismissal.
	 */
	private void dismissDropdown() {
		dropdownPopup.dismiss();
		edtUsername.setBackgroundResource(R.color.transparent);
		ivShang.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow));
	}

	/**
	 * Adapter for the recent account dropdown.
	 */
	class AccountDropdownAdapter extends SimpleAdapter {
		private List<Map<String, Object>> items;

		public AccountDropdownAdapter(Context context,
				List<Map<String, Object>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
			this.items = data;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses inflated rows through a holder kept in the view tag, so findViewById runs once
		 * per row view.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			DropdownViewHolder holder = null;
			if (convertView == null) {
				holder = new DropdownViewHolder();
				convertView = LayoutInflater.from(LoginActivity.this).inflate(
						R.layout.login_dropdown_item, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.tv);
				holder.deleteButton = (ImageButton) convertView
						.findViewById(R.id.delete);
				convertView.setTag(holder);

			} else {
				holder = (DropdownViewHolder) convertView.getTag();
			}

			if (position == items.size() - 1) {
				convertView.setBackgroundResource(R.color.new_normal_bgcolor);
			} else {
				convertView.setBackgroundResource(R.color.new_normal_bgcolor);

			}
			final Map<String, Object> item = items.get(position);
			holder.titleView.setText(item.get("name").toString());

			holder.titleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {


					edtUsername.setText(item.get("name").toString());
					int length = item.get("name").toString().length();
					// The cursor goes to the end only for 13-character names, the length of a
					// formatted 11-digit phone.
					if (length == 13) {
						edtUsername.setSelection(length);
					}

					dismissDropdown();
					edtUsername.setBackgroundResource(R.drawable.bg_new_input_focus);

				}
			});

			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Only the first slot holding this name is cleared; the list is then rebuilt
					// from preferences, and when nothing remains the popup is closed and dropped
					// so the next arrow tap builds a fresh one.
					if (item.get("name").equals(recentName1)) {
						PreferenceUtils.putString(getApplicationContext(), "LoginActivitynameFirst", null);
					} else if (item.get("name").equals(recentName2)) {
						PreferenceUtils.putString(getApplicationContext(), "LoginActivitynameSecond", null);
					} else if (item.get("name").equals(recentName3)) {
						PreferenceUtils.putString(getApplicationContext(), "LoginActivitynameThird", null);
					}
					items.remove(position);
					notifyDataSetChanged();

					loadRecentAccounts();
					if (recentAccounts == null || recentAccounts.size() == 0) {
						if (dropdownPopup != null) {
							dismissDropdown();
							dropdownPopup = null;
						}
					}
				}
			});

			return convertView;
		}
		
	}

	class DropdownViewHolder {
		TextView titleView;
		ImageButton deleteButton;
	}
	
	/**
	 * Reads the three slots into snapshots and lists them third, second, first, so the slot
	 * written last in a rotation appears at the top. Empty slots are skipped.
	 */
	private void loadRecentAccounts() {
		recentAccounts.clear();
		recentName1 = PreferenceUtils.getString(getApplicationContext(), "LoginActivitynameFirst");
		recentName2 = PreferenceUtils.getString(getApplicationContext(), "LoginActivitynameSecond");
		recentName3 = PreferenceUtils.getString(getApplicationContext(), "LoginActivitynameThird");
		if (!StringUtils.isEmpty(recentName3)) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", recentName3);
			recentAccounts.add(item);
		}
		if (!StringUtils.isEmpty(recentName2)) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", recentName2);
			recentAccounts.add(item);
		}
		if (!StringUtils.isEmpty(recentName1)) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", recentName1);
			recentAccounts.add(item);
		}

	}

	/**
	 * Every return to this screen clears third-party ids, session keys, the in-memory session,
	 * user and company caches and other stored data, so no previous login survives. Page tracking
	 * here pairs with onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		PreferenceUtils.putString(getApplicationContext(),"trade_id","");
		PreferenceUtils.putString(getApplicationContext(),"union_id",null);
		PreferenceUtils.putString(getApplicationContext(),"choise.select",null);
		PreferenceUtils.putString(getApplicationContext(), "open_id", null);

		PreferenceUtils.remove(getApplicationContext(),"count");
		PreferenceUtils.remove(getApplicationContext(),"time");
		PreferenceUtils.remove(getApplicationContext(),"brand");
		PreferenceUtils.remove(getApplicationContext(),"is_guest");
		PreferenceUtils.putString(getApplicationContext(), "p_skey", null);
		PreferenceUtils.putString(getApplicationContext(), "p_mskey", null);
		AppConfig.sessionCache = null;
		AppConfig.userCache = null;
		AppConfig.companyCache = null;
		CacheStore.getInstance().clear();

		DataCleaner.clear(LoginActivity.this);
		SessionResetUtils.reset();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	// reads the "qemu.hw.mainkeys" system property, which can override the navigation bar setting
	private static String getSystemMainKeysProperty() {
		String properties = null;

		if (Build.VERSION.SDK_INT >= 19) {
			try {

				Class<?> c = Class
						.forName("android.os.SystemProperties");
				Method get = c.getDeclaredMethod(
						"get", String.class);
				get.setAccessible(true);
				properties = (String) get
						.invoke(null, "qemu.hw.mainkeys");

			} catch (Throwable ignored) {
			}
		}

		return properties;
	}

	@SuppressLint("NewApi")
	private static boolean hasSoftNavigationBar(Context context) {
		Resources resources = context.getResources();
		boolean hasSoftNavigationBar;
		int id = resources.getIdentifier("config_showNavigationBar",
				"bool", "android");
		if (id != 0) {
			boolean hasNav = resources
					.getBoolean(id);
			String sNavBarOverride = getSystemMainKeysProperty();
			if ("1".equals(sNavBarOverride)) {
				hasSoftNavigationBar = false;
			} else if ("0".equals(sNavBarOverride)) {
				hasSoftNavigationBar = true;
			} else {
				hasSoftNavigationBar = hasNav;
			}
		} else {
			hasSoftNavigationBar = !ViewConfiguration.get(
					context).hasPermanentMenuKey();
		}
		return hasSoftNavigationBar;
	}

	/**
	 * Stores the account-login permission used by checkLoginAllowed and shows the third-party
	 * login entry only when union login is allowed.
	 */
	public void configureLoginOptions(boolean isUnionLogin, boolean allowAccountLogin) {

		accountLoginEnabled = allowAccountLogin;

		if (isUnionLogin) {
			idWeixiniLogin.setVisibility(View.VISIBLE);
			idWeixiniLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loginPresenter.finishWechatLogin();
				}
			});
		} else {
			idWeixiniLogin.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Built when the activity is constructed, before onCreate; menu row positions are the index
	 * switchEnvironment receives.
	 */
	private String[] envNames = new String[] {
		DomainConfig.getApiUrl(ENV.online),
		DomainConfig.getApiUrl(ENV.demo),
		DomainConfig.getApiUrl(ENV.test)
	};
	AlertDialog envDialog;

	private boolean privacyAgreed;

	/**
	 * Schedules the named activity to launch one second later through the alarm service; it does
	 * not itself end this activity or the process.
	 */
	public void restartApp() {
		Intent i = new Intent();
		i.setClassName(getPackageName(), "com.dhb.andfixdemo.MainActivity");
		PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, Intent.FLAG_ACTIVITY_NEW_TASK);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
	}


	@Override
	public void networkFailure(int requestCode, Object action) {
		if (requestCode == 2036) {
			ToastUtil.show(getResources().getString(R.string.request_fail));
		}
	}

	/**
	 * Dispatches replies by request code: 2036 goes to the presenter, 2078 fills the footer text,
	 * 505 carries the login key, and 504 is the login result. A null reply dismisses the loading
	 * dialog and shows a toast for any code.
	 */
	@Override
	public void networkSuccess(int requestCode, Object action) {
		if(action == null){
			LoadingDialog.dismiss();
			ToastUtil.show(this,getString(R.string.shujuhuo_k4l));
			return;
		}
		if(requestCode == 2036) {
			loginPresenter.handleLoginResponse(action);
		} else
		if(requestCode == 2078){
			// ICP number shown at the bottom of the page
			AppIcpNumberResult welcomeInfo = (AppIcpNumberResult) JsonUtils.fromJson(action.toString(), AppIcpNumberResult.class);
			if(welcomeInfo != null && welcomeInfo.getData() != null){
				showIcpNumber(welcomeInfo.getData().getApp_icp_number());
			}
		}else
		if(requestCode == 505){
			// key used for the login request
			if (JsonUtils.getJsonValue(action.toString(), "code") != null) {
				String code = JsonUtils.getJsonValue(action.toString(), "code").toString();
				if ("200".equals(code)) {
					final String key = JsonUtils.getJsonValue(action.toString(), "data", "key").toString();
					// When the account differs from the saved one, the sync runs first and login
					// starts only after it emits; otherwise login starts at once.
					if(hasAccountChanged()) {
						OrderSyncApi.sync(this, true).subscribe(new Consumer<Object>() {
							@Override
							public void accept(Object o) throws Exception {
								doLogin(key);
							}
						});
					} else {
						doLogin(key);
					}
				}

			} else {
				LoadingDialog.dismiss();
				ToastUtil.show(LoginActivity.this, getString(R.string.miyaohuo_n3k));

			}

		}else if(requestCode == 504){
			// login result; remembers up to three recent accounts
			if ("100".equals(JsonUtils.getJsonValue(action.toString(),
					"code").toString())) {
				try {
					JSONObject jo_data = new JSONObject(action.toString());

					// The new account goes into the first empty slot it does not already occupy.
					// When all three snapshots were full and the account is new, the slots rotate:
					// A, B, C plus D becomes B, C, D.
					if (StringUtils.isEmpty(recentName1)) {
						PreferenceUtils.putString(getApplicationContext(), "LoginActivitynameFirst", username);
					} else if (StringUtils.isEmpty(recentName2) && !username.equals(recentName1)) {
						PreferenceUtils.putString(getApplicationContext(), "LoginActivitynameSecond", username);
					} else if (StringUtils.isEmpty(recentName3) && (!username.equals(recentName1) && !username.equals(recentName2))) {
						PreferenceUtils.putString(getApplicationContext(), "LoginActivitynameThird", username);
					}
					if (!(StringUtils.isEmpty(recentName1) || StringUtils.isEmpty(recentName2) || StringUtils.isEmpty(recentName3))) {
						if (username.equals(recentName1) || username.equals(recentName2) || username.equals(recentName3)) {

						} else {

							PreferenceUtils.putString(getApplicationContext(), "LoginActivitynameFirst", recentName2);
							PreferenceUtils.putString(getApplicationContext(), "LoginActivitynameSecond", recentName3);
							PreferenceUtils.putString(getApplicationContext(), "LoginActivitynameThird", username);

						}
					}
					// Runs after the slots are saved, using the formatted account that was sent to
					// the server.
					loginPresenter.handleLoginData(jo_data,encryptedUsername);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A failed login shows the server message under the form; typing in either field
				// hides it again.
				String message = JsonUtils.getJsonValue(action.toString(),
						"message").toString();
				tipsV.setVisibility(View.VISIBLE);
				tipsV.setText(message);
				return;
			}


		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
							   int oldLeft, int oldTop, int oldRight, int oldBottom) {
	}

	/**
	 * Receives the third-party login code broadcast and passes a non-empty code to the presenter
	 * to request the open id.
	 */
	private BroadcastReceiver wxCodeReceiver = new BroadcastReceiver () {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("BROADCAST_ACTION_GET_WX_CODE")) {
				String code = intent.getStringExtra("CODE_WX");
				if (!TextUtils.isEmpty(code)) {
					loginPresenter.requestOpenId(code);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wxCodeReceiver);
		// Unregistering pairs with the registration in onCreate; a second unregister of the same
		// receiver would throw.
		WXEntryActivity.setLoginActive(this,false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String phone = intent.getStringExtra("phone");
		if(StringUtils.isEmpty(phone)){
			return;
		}
		edtUsername.setText(phone);
		edtUsername.setSelection(phone.length());
	}
}
