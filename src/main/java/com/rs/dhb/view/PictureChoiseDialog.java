/*
 * A full-width dialog anchored to the bottom of the screen, with four buttons. The three choice
 * buttons send their own view id and this dialog to the ResultCallback and leave the dialog open.
 * The cancel button calls cancel() and reports nothing. Window animation and whether back or
 * outside taps close the dialog are set through the public setters.
 */
package com.rs.dhb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.rs.dhb.R;
import com.rs.dhb.web.js.ResultCallback;

/**
 * 底部弹出的图片来源选择：拍照、从相册选择、选择文件、取消。
 * 选中一项时把按钮 id 和本对话框交给 callback，由调用方决定何时关闭；取消按钮走 cancel()。
 */
public class PictureChoiseDialog extends Dialog implements View.OnClickListener {

    private final ResultCallback callback;
    /**
     * Applied again in onCreate, where zero keeps the theme's own animation.
     */
    private int animationStyle;

    public PictureChoiseDialog(Context context, int themeResId, ResultCallback callback) {
        super(context, themeResId);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picture_choise);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width with wrapped height, together with bottom gravity, lays the content out
            // as a sheet along the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (animationStyle != 0) {
                window.setWindowAnimations(animationStyle);
            }
        }
        findViewById(R.id.pic_choise_btn_xj).setOnClickListener(this);
        findViewById(R.id.pic_choise_btn_tk).setOnClickListener(this);
        findViewById(R.id.btnChooseFile).setOnClickListener(this);
        findViewById(R.id.pic_choise_btn_cancel).setOnClickListener(this);
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        if (getWindow() != null) {
            getWindow().setWindowAnimations(animationStyle);
        }
    }

    /** 返回键能否关闭 */
    public void setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    /** 点击外部能否关闭 */
    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pic_choise_btn_cancel) {
            cancel();
            return;
        }
        // The dialog is not dismissed here; the caller gets it and can close it once it has
        // handled the chosen id. A null callback makes these three buttons do nothing.
        if (callback != null) {
            callback.callBack(v.getId(), this);
        }
    }
}
