package rs.dhb.manager.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.view.DHBDownloadDialog;
import com.zenvidex.dhbplugin.util.PreferenceUtils;

import java.util.List;

import rs.dhb.manager.view.DHBDialog;

public class LiveShowLauncher {

      //启动直播
    public static void launchLiveShow(final Context context) {
        String login_name = PreferenceUtils.getString(context, "login_name");
        // The values are concatenated without URL encoding, and a missing login name appears as
        // the text "null".
        Intent intent = new Intent("dhb_live_show", Uri.parse("dhb://live_show/launch?user_name=" + login_name + "&skey=" + AppConfig.skey));

        boolean isInstall = false;
        PackageManager packageManager = context.getPackageManager();
        // Flags of 0 match every resolving activity; an empty list means no installed app handles
        // the intent, so startActivity is never reached in that case.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        if (resolveInfoList.isEmpty()) {
            isInstall = false;
        } else {
            isInstall = true;
        }
        if (isInstall) {
            //执行启动直播操作
            context.startActivity(intent);
        } else {
            //下载安装
            //没有安装时做的事
            DHBDialog download = DialogFactory.createButtonsDialog(context, new DHBDialog.DialogClickListener() {
                @Override
                public void onNegativeClick(DHBDialog dialog, View v, Object data) {
                    dialog.dismiss();
                }

                @Override
                public void onPositiveClick(DHBDialog dialog, View v, Object data) {
                    // The download dialog is shown before the prompt is dismissed; the negative
                    // callback only dismisses the prompt.
                    DHBDownloadDialog downloadDialog = new DHBDownloadDialog(context, "https://cdn.example/app/live_show.apk", R.style.Translucent_NoTitle);
                    downloadDialog.show();
                    dialog.dismiss();
                }
            }, "您还没有安装【订货宝直播】APP，是否安装？", "安装", "取消");
            download.show();
        }
    }
}
