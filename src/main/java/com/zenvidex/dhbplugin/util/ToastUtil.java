/*
 * Small UI helpers: short toasts, opening the dialer with a number filled in, and stripping
 * whitespace from an account string. Each of the first two silently does nothing for a null
 * context or empty text. The one-argument show uses the application instance held by
 * DhbApplication.
 */
package com.zenvidex.dhbplugin.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.rs.dhb.base.app.DhbApplication;

/**
 * 类描述：Toast 提示工具，空文本不提示
 */
public class ToastUtil {

    public static void show(String msg) {
        show(DhbApplication.instance, msg);
    }

    public static void show(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /** 打开拨号界面并填入号码（不直接拨出，无需权限） */
    public static void dialPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** 去掉账号中的空白：手机号在输入框中按 "138 0000 0000" 分段显示，登录时要去掉空格 */
    public static String formatAccount(String account) {
        return account == null ? "" : account.replaceAll("\\s", "");
    }
}
