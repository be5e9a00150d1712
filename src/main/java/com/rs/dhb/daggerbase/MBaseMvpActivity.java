/*
 * Base for pages that share a title bar and may have a status layout. The title, back and
 * right-icon fields are filled inside setContentView, so setTitleText, setRightIcon and
 * initBaseView need setContentView to have run first; initView is the earliest hook where that
 * holds. Result handling pairs each generated request code with a callback in resultCallbacks, and
 * onActivityResult runs that callback once and removes it.
 */
package com.rs.dhb.daggerbase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.view.StatusLayout;

/**
 * 管理端 MVP 页面基类。onCreate 时注入 Presenter；setContentView 把页面布局放在标题栏之下，
 * 然后依次调用 initData、initView。
 */
public abstract class MBaseMvpActivity extends DHBActivity {

    protected Context mContext;
    protected View titleParentView;
    protected View backView;
    protected TextView titleView;
    private ImageView rightIconView;

    /**
     * Callbacks keyed by request code. An entry stays from its launch until its result arrives,
     * and entries are only added by startActivityForResultWithCallback.
     */
    private final SparseArray<OnActivityResultCallback> resultCallbacks = new SparseArray<>();
    /**
     * Next request code to hand out. It increases on each launch, so the first two calls use
     * 0x4d00 and 0x4d01 and pending launches get distinct codes.
     */
    private int nextRequestCode = 0x4d00;

    public abstract void InjectActivity(CommonConponent conponent);

    protected void initData() {
    }

    protected void initView() {
    }

    /**
     * 标题栏布局，需含 mBaseBackIv、mBaseTitleTv、mBaseRightIv
     */
    public int getReplaceTitleBarResId() {
        return R.layout.common_base_title_view_single;
    }

    /**
     * 显示空数据提示的状态布局，没有时为 null
     */
    public StatusLayout getStatusLayout() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // When a subclass calls setContentView after super.onCreate, injection has already
        // happened, so injected fields are ready once initData runs.
        InjectActivity(DaggerCommonConponent.create());
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The title bar is inflated with root as parent but not attached, so it gets LinearLayout
        // params; it is then added explicitly so it sits first.
        titleParentView = inflater.inflate(getReplaceTitleBarResId(), root, false);
        root.addView(titleParentView);
        // The page layout is attached directly under the title bar, and the whole stack becomes
        // the content view.
        inflater.inflate(layoutResID, root, true);
        super.setContentView(root);

        // backView is used right away, so a title layout without mBaseBackIv fails here.
        backView = findViewById(R.id.mBaseBackIv);
        titleView = findViewById(R.id.mBaseTitleTv);
        rightIconView = findViewById(R.id.mBaseRightIv);
        backView.setOnClickListener(v -> finish());

        // The hooks run after the title views are bound, with initData before initView.
        initData();
        initView();
    }

    /**
     * 页面自带标题栏时调用：隐藏基类的标题栏
     */
    protected void initBaseView() {
        // This only hides the bar. The title views stay bound, so setTitleText still works but its
        // text is not visible.
        titleParentView.setVisibility(View.GONE);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setRightIcon(int resId, View.OnClickListener listener) {
        rightIconView.setImageResource(resId);
        // The right icon is shown once one is set; before that its visibility is whatever the
        // title layout gives it.
        rightIconView.setVisibility(View.VISIBLE);
        rightIconView.setOnClickListener(listener);
    }

    protected void showEmptyView(int strResId) {
        StatusLayout statusLayout = getStatusLayout();
        // Both empty-view helpers do nothing when the subclass provides no status layout.
        if (statusLayout != null) statusLayout.showEmpty(getString(strResId));
    }

    protected void hideEmptyView() {
        StatusLayout statusLayout = getStatusLayout();
        if (statusLayout != null) statusLayout.showContent();
    }

    /**
     * 启动页面并在其返回时回调 callback（每次调用使用新的请求码）
     */
    public void startActivityForResultWithCallback(Intent intent, OnActivityResultCallback callback) {
        // The callback is stored under its code before the launch, so the result always finds a
        // registered entry.
        int requestCode = nextRequestCode++;
        resultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnActivityResultCallback callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            // The entry is removed before the callback runs, so each callback fires at most once.
            resultCallbacks.remove(requestCode);
            callback.onResult(resultCode, data);
        }
    }

    public interface OnActivityResultCallback {
        void onResult(int resultCode, Intent data);
    }
}
