/*
 * Builds the app's "about" page: creating the view binds the widgets, wires the click handlers,
 * asks the server for about info and registers a receiver for download-progress broadcasts. Each
 * server reply comes back through networkSuccess, keyed by the request code given when posting.
 * The about reply fills in the QR code, website URL and update hint. The upgrade reply replaces
 * apkUrl and may open an update dialog, whose accept callback starts the download. Progress
 * broadcasts then drive the progress bar and start the install when the download completes, and
 * receiverRegistered records whether onDestroy still has to unregister the receiver.
 */
package rs.dhb.manager.me.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.web.js.ResultCallback;
import com.rs.dhb.me.bean.AboutDHBResult;
import com.rs.dhb.me.bean.UpdateDHBResult;
import com.rs.dhb.privacy.PrivacyInfoListActivity;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.utils.WebTool;
import com.rs.dhb.view.DHBDownloadDialog;
import com.rs.dhb.view.UpdateDialog;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.file.FileHelper;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rs.dhb.manager.Utils.DialogFactory;
import rs.dhb.manager.view.DHBDialog;

public class MAboutFragment extends DHBFragment implements NetworkCallback, View.OnClickListener {


    /**
     * Default site address; refreshAboutView overwrites it with the server's mobile website URL,
     * and the official-site row opens whatever value it holds at click time.
     */
    private String websiteUrl = "https://www.vendor.example/m/"; // 官网
    /**
     * Nothing in this class assigns it; it is shown as the message of the call confirmation
     * dialog.
     */
    private String phoneNumber;//客服热线
    /**
     * Default download address; the upgrade reply replaces it with the server's package URL before
     * the update dialog appears, and downloadCallback reads it.
     */
    private String apkUrl = "https://cdn.vendor.example/app/app.apk";//apk 下载地址
    @BindView(R.id.id_phont_tv)
    TextView id_phont_tv;
    @BindView(R.id.id_phont_rl)
    RelativeLayout id_phont_rl;

    @BindView(R.id.lay_check)
    RelativeLayout layCheck;        // 检查更新
    @BindView(R.id.lay_share)
    RelativeLayout layShare;        // 分享
    @BindView(R.id.lay_show_official)
    RelativeLayout layShowOfficial; // 访问官方
    @BindView(R.id.lay_pb_progressbar)
    ProgressBar progressBar;
    @BindView(R.id.lay_level)
    TextView updateHitV;
    @BindView(R.id.about_qr_code)
    SimpleDraweeView qrCodeV;


    @BindView(R.id.layoutPrivacyPolicy)
    View layoutPrivacyPolicy;
    @BindView(R.id.layoutUserAgreement)
    View layoutUserAgreement;
    @BindView(R.id.rlThirdPartyInfoSharingList)
    View rlThirdPartyInfoSharingList;
    @BindView(R.id.rlPersonalInfoCollectionList)
    View rlPersonalInfoCollectionList;





    /**
     * Assigned from the upgrade reply (code 612) just before showUpdateDialog, which reads it
     * without a null check.
     */
    private UpdateDHBResult.UpdateDHBData updateData;
    /**
     * Stays null until a parsed about reply with data arrives; refreshAboutView treats null as the
     * "no info" case.
     */
    private AboutDHBResult.AboutDHBData aboutData;

    /**
     * Filled by the share-content reply and sent as an extra when the share row is tapped; it is
     * empty if that reply never came.
     */
    private Map<String, String> shareParams = new HashMap<>();// 分享内容

    /**
     * The check row starts disabled, so no upgrade request can be made until refreshAboutView sees
     * a newer version.
     */
    private void initView() {
        layCheck.setEnabled(false);// 不可用
        layCheck.setOnClickListener(this);
        layShare.setOnClickListener(this);
        layShowOfficial.setOnClickListener(this);
        id_phont_rl.setOnClickListener(this);
        layoutPrivacyPolicy.setOnClickListener(this);
        layoutUserAgreement.setOnClickListener(this);
        rlThirdPartyInfoSharingList.setOnClickListener(this);
        rlPersonalInfoCollectionList.setOnClickListener(this);

    }

    public MAboutFragment() {
    }

    public static MAboutFragment newInstance() {
        return new MAboutFragment();
    }

    /**
     * With data, the QR image loads only for a non-empty URL. The check row is enabled only when
     * new_version is non-empty and does not contain the fixed version string. For example, a
     * new_version of "4.0" shows the new-version text followed by "4.0)" and enables the row.
     * Without data, the check and share rows are both disabled and only the local version name
     * shows.
     */
    private void refreshAboutView() {
        if (aboutData != null) {
            if (!StringUtils.isEmpty(aboutData.getQr_code_url())) {
                qrCodeV.setImageURI(Uri.parse(aboutData.getQr_code_url()));
            }
            websiteUrl = aboutData.getMobile_website_url(); // 官网
            // 如果返回的版本号与记录的版本号一致不需要显示
            if (StringUtils.isEmpty(aboutData.getNew_version()) || aboutData.getNew_version().contains("3.18.37.00")) {
                updateHitV.setText(AppConfig.getVersionName() + getString(R.string.yishi_ur0));// 已是最新版本
                layCheck.setEnabled(false);// 不可用
            } else {
                updateHitV.setText(getString(R.string.youxinban_s0u) + aboutData.getNew_version() + ")");// 有新版本(%s)
                layCheck.setEnabled(true);// 可用
            }
        } else {
            layCheck.setEnabled(false);// 不可用
            layShare.setEnabled(false);
            updateHitV.setText(AppConfig.getVersionName());
        }
    }

    /**
     * 关于信息
     */
    private void requestAboutInfo() {
        // The loading dialog opens before posting; nothing in this class closes it.
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));// 加载中...
        String url = C.BaseUrl;
        Map<String, String> form = new HashMap<>();
        Map<String, String> data = new HashMap<>();
        data.put("skey", AppConfig.skey);
        data.put("device_type", C.getDeviceType());
        data.put("current_version", AppConfig.getVersionName());
        data.put("version_code", "" + AppConfig.getVersionCode());
        data.put("app_type", C.getAppType());

        form.put("c", "DingHuo");
        form.put("a", "aboutInfo");
        // The payload map is serialized to JSON and sent as the single "val" field, next to the
        // controller "c" and action "a" fields.
        form.put("val", JsonUtils.toJson(data));
        // Request code 608 routes the reply to the about branch of networkSuccess.
        ZenviDexNet.doPostWithHandleError(this, url, 608, form);
    }

    /**
     * 分享 内容
     */
    private void requestShareContent() {
        LoadingDialog.show(getHostActivity(), getString(R.string.jiazaizhong_kh6));// 加载中...
        String url = C.BaseUrl;
        Map<String, String> form = new HashMap<>();
        Map<String, String> data = new HashMap<>();
        data.put("skey", AppConfig.skey);

        form.put("c", "MyManager");
        form.put("a", "shareContent");
        form.put("val", JsonUtils.toJson(data));
        // Request code 609 routes the reply to the branch that fills shareParams.
        ZenviDexNet.doPostWithHandleError(this, url, 609, form);
    }

    /**
     * Unlike the about request, this one sends no version_code; the reply arrives under 612, which
     * stores updateData and apkUrl and then calls showUpdateDialog.
     */
    private void requestUpgradeInfo() {
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));// 加载中...
        String url = C.BaseUrl;
        Map<String, String> form = new HashMap<>();
        Map<String, String> data = new HashMap<>();
        data.put("skey", AppConfig.skey);
        data.put("device_type", C.getDeviceType());
        data.put("current_version", AppConfig.getVersionName());
        data.put("app_type", C.getAppType());

        form.put("c", "DingHuo");
        form.put("a", "getUpgradeInfo");
        form.put("val", JsonUtils.toJson(data));
        ZenviDexNet.doPostWithHandleError(this, url, 612, form);
    }

    /**
     * 显示 版本更新 提示
     */
    private void showUpdateDialog() {
        // Version codes are compared as integers. For example, a local 120 against a server "121"
        // opens the dialog, while "120" or lower only shows a toast.
        if (AppConfig.getVersionCode() >= NumberFormatUtils.toInt(updateData.getVersion_code())) {
            ToastUtil.show("当前版本已是最新版本");
        } else {
            // The dialog gets its text through string keys; "force" is passed on as the server's
            // string unchanged.
            Map<String, String> map = new HashMap<>();
            map.put("version", updateData.getVersion());
            map.put("size", updateData.getPackage_size());
            map.put("content", updateData.getUpdate_content());
            map.put("force", updateData.getIs_force_update());
            UpdateDialog dialog = new UpdateDialog(getHostActivity(), R.style.Translucent_NoTitle, downloadCallback, map);
            dialog.setWindowAnimation(R.style.dialog_up_anim);
            dialog.show();
        }
    }

    /**
     * Its arguments are ignored. It opens a download dialog for apkUrl, which at this point holds
     * the package URL from the upgrade reply, and switches the hint text to "updating".
     */
    private ResultCallback downloadCallback = new ResultCallback() {
        @Override
        public void callBack(int requestCode, Object obj) {
            DHBDownloadDialog dhbDownloadDialog = new DHBDownloadDialog(getHostActivity(), apkUrl, R.style.Translucent_NoTitle);
            dhbDownloadDialog.show();
            updateHitV.setText(getString(R.string.zhengzaigeng_ct6));// 正在更新
        }
    };

    // 接收器是否仍处于注册状态
    private boolean receiverRegistered;

    // 广播监听 apk下载
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        // Broadcast extras: type -1 (also the value when the extra is missing) means failure, 0
        // sets the bar maximum from "size", and 1 sets the progress from "size".
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", -1);
            int progress = intent.getIntExtra("size", 0);
            switch (type) {
                case -1:
                    ToastUtil.show(getHostActivity(), getString(R.string.xiazaishibai_tz9));// 下载失败
                    break;
                case 0:
                    // The maximum must arrive before any type 1 updates; otherwise the percent is
                    // computed against the bar's previous maximum.
                    progressBar.setMax(progress);
                    break;
                case 1:
                    progressBar.setProgress(progress);
                    // Worked example: a max of 2000 and progress of 500 give 0.25, which is shown
                    // as "25%". The int cast truncates, so 999 out of 1000 shows "99%".
                    float percent = (float) progressBar.getProgress() / (float) progressBar.getMax();
                    int pp = (int) (percent * 100);
                    updateHitV.setText(pp + "%");
                    // Completion is detected only by progress equalling max, so the install starts
                    // once and the receiver removes itself.
                    if (progressBar.getProgress() == progressBar.getMax()) {
                        ToastUtil.show(getHostActivity(), getString(R.string.xiazaichenggong_frq));// 下载完成
                        //注销接收器
                        getHostActivity().unregisterReceiver(downloadReceiver);
                        // Cleared so that onDestroy does not unregister the receiver a second
                        // time, which Android rejects with an IllegalArgumentException.
                        receiverRegistered = false;
                        // 安装apk
                        String filePath = DHBDownloadDialog.downloadDir + DHBDownloadDialog.fileName;
                        FileHelper.installApk(filePath, getHostActivity());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void networkSuccess(int requestCode, Object obj) {
        switch (requestCode) {
            case 608:
                // If parsing fails or the data is missing, aboutData and the views keep their
                // previous state.
                AboutDHBResult aboutDHBResult = (AboutDHBResult) JsonUtils.fromJson(obj.toString(), AboutDHBResult.class);
                if (aboutDHBResult != null && aboutDHBResult.getData() != null) {
                    // update view
                    aboutData = aboutDHBResult.getData();
                    refreshAboutView();
                }
                break;
            case 609:
                try {
                    // A missing key throws a JSONException, which is caught below; the keys stored
                    // before the failing one stay in shareParams.
                    JSONObject dataObj = new JSONObject(obj.toString()).getJSONObject("data");
                    shareParams.put("share_title", dataObj.getString("share_title"));
                    shareParams.put("share_content", dataObj.getString("share_content"));
                    shareParams.put("share_url", dataObj.getString("share_url"));
                    // The server's share_picture value is stored under share_img, which is the key
                    // the map is sent with.
                    shareParams.put("share_img", dataObj.getString("share_picture"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 612:
                UpdateDHBResult result = (UpdateDHBResult) JsonUtils.fromJson(obj.toString(), UpdateDHBResult.class);
                if (result != null && result.getData() != null) {
                    updateData = result.getData();
                    // apkUrl must be replaced before the dialog opens, because downloadCallback
                    // reads it when the user accepts.
                    apkUrl = updateData.getPackage_url();
                    showUpdateDialog();
                }
                break;
        }
    }

    @Override
    public void networkFailure(int requestCode, Object obj) {
        // do nothing
    }

    @Override
    public void permissionDenied(JSONObject jsonObject, int requestCode, String permission, String reason) {
        CallbackUtils.handlePermissionDenied(this, jsonObject, requestCode, permission, reason);
    }

    @Override
    public void networkException(int requestCode, Object obj, Exception e) {
        CallbackUtils.notifyNetworkFailure(this, requestCode, obj, e);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 291 repeats the install from the same path the receiver uses when a
        // download finishes.
        if (requestCode == 291) {
            //获取路径
            String filePath = DHBDownloadDialog.downloadDir + DHBDownloadDialog.fileName;
            FileHelper.installApk(filePath, getHostActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_check:    // 检查更新
                requestUpgradeInfo();
                break;
            case R.id.lay_share:// 分享
                // Share goes through the implicit action "com.dhb.share"; the HashMap is passed as
                // a Serializable extra.
                Intent shareIntent = new Intent("com.dhb.share");
                shareIntent.putExtra("share_map",(Serializable) shareParams);
                startActivity(shareIntent);
                break;
            case R.id.lay_show_official:    // 访问官方
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                startActivity(intent);
                break;

            case R.id.id_phont_rl:// 点击弹出拨打电话对话框
                // The dialog shows phoneNumber, but the positive button dials the number from the
                // string resource.
                DialogFactory.createButtonsDialog(getContext(), new DHBDialog.DialogClickListener() {
                    @Override
                    public void onNegativeClick(DHBDialog dialog, View view, Object object) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(DHBDialog dialog, View view, Object object) {
                        dialog.dismiss();
                        ToastUtil.dialPhone(getContext(), getResources().getString(R.string.string_shdh));
                    }
                }, phoneNumber,getString(R.string.string_bddh),getString(R.string.string_bdhh_qx)).show();
                break;
            case R.id.layoutPrivacyPolicy://隐私政策
                WebTool webTool = WebTool.INSTANCE;
                webTool.open(getHostActivity(), "privacy");
                break;
            case R.id.layoutUserAgreement://用户注册协议
                WebTool webTool2 = WebTool.INSTANCE;
                webTool2.open(getHostActivity(), "agreement");
                break;
            case R.id.rlThirdPartyInfoSharingList://第三方信息共享清单
                WebTool webTool4 = WebTool.INSTANCE;
                webTool4.open(requireActivity(), "info_share_list");
                break;
            case R.id.rlPersonalInfoCollectionList://个人信息收集清单
                startActivity(new Intent(requireActivity(), PrivacyInfoListActivity.class));
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from XML are not applied.
        View res = inflater.inflate(R.layout.fgm_m_about_dhb, null);
        ButterKnife.bind(this, res);
        initView();
        requestAboutInfo();
        res.findViewById(R.id.id_about_code_ll).setVisibility(View.GONE);
        res.findViewById(R.id.id_bottom_logo_iv).setVisibility(View.GONE);
        layShare.setVisibility(View.GONE);
        ((MMeActivity)getHostActivity()).titleV.setText(getResources().getString(R.string.me_update_title));



        //隐藏 电话栏
        id_phont_rl.setVisibility(View.GONE);

        //注册广播接收器
        IntentFilter filter = new IntentFilter("dhb.broadcast.action");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        getHostActivity().registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;
        return res;
    }

    //注销广播接收器
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver may already have unregistered itself when a download completed, so the flag
        // guards against a second unregister.
        if (receiverRegistered) {
            getHostActivity().unregisterReceiver(downloadReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private static final String PAGE_NAME = "MAccountInfoFragment";

    /**
     * Page analytics: onResume starts and onPause ends a page under PAGE_NAME.
     */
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
}
