package com.rs.dhb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.web.js.ResultCallback;

import java.util.Map;

/**
 * 版本更新提示框：显示新版本号、安装包大小和更新内容（data 的 version / size / content），
 * 点“立即更新”回调 callBack 后关闭；force 为 "T" 时为强制更新，不显示“以后再说”，也不能点外部或返回关闭。
 */
public class UpdateDialog extends Dialog {

    private final ResultCallback callback;
    private final Map<String, String> data;

    public UpdateDialog(Context context, int themeResId, ResultCallback callback, Map<String, String> data) {
        super(context, themeResId);
        this.callback = callback;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        boolean force = "T".equals(data.get("force"));
        setCancelable(!force);
        setCanceledOnTouchOutside(!force);

        ((TextView) findViewById(R.id.tvUpdateVersion)).setText(data.get("version"));
        TextView sizeTv = findViewById(R.id.tvUpdateSize);
        sizeTv.setText(data.get("size"));
        sizeTv.setVisibility(TextUtils.isEmpty(data.get("size")) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tvUpdateContent)).setText(data.get("content"));

        View cancelTv = findViewById(R.id.tvUpdateCancel);
        cancelTv.setVisibility(force ? View.GONE : View.VISIBLE);
        cancelTv.setOnClickListener(v -> dismiss());
        findViewById(R.id.tvUpdateConfirm).setOnClickListener(v -> {
            if (callback != null) {
                callback.callBack(0, data);
            }
            dismiss();
        });
    }

    public void setWindowAnimation(int animStyle) {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(animStyle);
        }
    }

    public void setAnimationStyle(int animStyle) {
        setWindowAnimation(animStyle);
    }
}
