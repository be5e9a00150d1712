/*
 * show first resolves a live Activity. It then either updates the dialog already showing for that
 * same Activity, or dismisses the old one and builds a new one through create and buildContent.
 * dismiss clears the two static fields before closing the window, so the next show builds afresh.
 * create also serves callers who want their own unshared dialog; it sets the owner Activity that
 * show compares against.
 */
package com.zenvidex.dhbplugin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rs.dhb.base.app.DhbApplication;

import java.lang.ref.WeakReference;

/**
 * 类描述：全局唯一的加载框。show 显示（已显示时只更新文字），dismiss 关闭；
 * 文字为空时只显示转圈。界面用代码搭建，不依赖资源文件
 */
public final class LoadingDialog {

    /**
     * Both fields are cleared together in dismiss; messageView points into dialog's content view.
     */
    private static Dialog dialog;
    private static TextView messageView;

    private LoadingDialog() {
    }

    public static void show(Context context, String text) {
        show(context, text, true);
    }

    /** cancelable 为 false 时返回键不能关闭 */
    public static void show(Context context, String text, boolean cancelable) {
        Activity activity = findActivity(context);
        // A missing or finishing Activity has no usable window, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // If the dialog is already visible for this Activity, only the cancel flag and text
        // change, so repeated calls keep a single dialog.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            dialog.setCancelable(cancelable);
            setMessage(text);
            return;
        }
        // This closes a dialog that belongs to another Activity or is no longer showing, before it
        // is replaced.
        dismiss();
        dialog = create(activity, cancelable);
        // The message view is found by the android.R.id.message id that buildContent assigns.
        messageView = dialog.findViewById(android.R.id.message);
        setMessage(text);
        dialog.show();
    }

    public static void dismiss() {
        Dialog current = dialog;
        // The fields are cleared before closing, so the shared state is reset even when the dialog
        // was already hidden or its window is gone.
        dialog = null;
        messageView = null;
        if (current != null && current.isShowing()) {
            try {
                current.dismiss();
            } catch (IllegalArgumentException e) {
                // The owner activity's window is already gone.
                e.printStackTrace();
            }
        }
    }

    /** 新建一个不显示文字的加载框，由调用方自己 show / dismiss */
    public static Dialog create(Context context, boolean cancelable) {
        Activity activity = findActivity(context);
        // Without an Activity, the given context itself hosts the dialog and no owner is set.
        Context host = activity != null ? activity : context;
        Dialog d = new Dialog(host);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(buildContent(host));
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window's own background and dimming are removed, so only the rounded panel shows
            // over the page.
            window.setDimAmount(0f);
        }
        d.setCancelable(cancelable);
        // Touches outside never close it; the back key can, and only when the dialog is
        // cancelable.
        d.setCanceledOnTouchOutside(false);
        if (activity != null) {
            d.setOwnerActivity(activity);
        }
        return d;
    }

    private static LinearLayout buildContent(Context context) {
        int padding = dp(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setMinimumWidth(dp(context, 100));
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(context, 8));
        layout.setBackground(background);

        layout.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setGravity(Gravity.CENTER);
        message.setVisibility(TextView.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(context, 10);
        layout.addView(message, lp);
        return layout;
    }

    private static void setMessage(String text) {
        if (messageView == null) {
            return;
        }
        messageView.setText(text);
        messageView.setVisibility(TextUtils.isEmpty(text) ? TextView.GONE : TextView.VISIBLE);
    }

    /** 取 context 所属的 Activity；是 Application 等时退回当前前台页面 */
    private static Activity findActivity(Context context) {
        Context c = context;
        // Unwraps ContextWrapper layers, such as a themed wrapper around an Activity, until it
        // reaches an Activity or a non-wrapper context.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        DhbApplication app = DhbApplication.instance;
        WeakReference<Activity> current = app == null ? null : app.getCurrentActivity();
        // The current Activity is held weakly, so this can still return null after that Activity
        // has been collected.
        return current == null ? null : current.get();
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels by screen density, rounding; for example, 20 dp at density 2.75
        // gives 55 px.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
