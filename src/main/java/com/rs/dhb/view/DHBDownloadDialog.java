/*
 * Downloads a file to a fixed path with OkHttp as soon as the dialog is created, updating a
 * percentage label and broadcasting progress within the app. OkHttp callbacks run off the main
 * thread, so every UI change and broadcast is posted through a main-looper handler. A failed HTTP
 * status or a read error leads into onFailure, which broadcasts -1, shows a toast and closes. A
 * finished download closes the dialog and hands the file to the installer when the context is an
 * Activity.
 */
package com.rs.dhb.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.app.DhbApplication;
import com.zenvidex.dhbplugin.file.FileHelper;
import com.zenvidex.dhbplugin.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载安装包并显示进度，下载完成后打开安装；进度同时以 dhb.broadcast.action 广播
 * （type：0 总大小、1 已下载、-1 失败，size 为字节数）
 */
public class DHBDownloadDialog extends Dialog {

    /** 安装包保存目录（以 / 结尾） */
    public static final String downloadDir = DhbApplication.instance.getExternalFilesDir(null) + File.separator;

    public static final String fileName = "update.apk";

    private final String url;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView progressView;

    public DHBDownloadDialog(Context context, String url, int themeResId) {
        super(context, themeResId);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download);
        // The user cannot dismiss the dialog; only the failure and completion paths close it.
        setCancelable(false);
        progressView = findViewById(R.id.tv_progress);
        download();
    }

    private void download() {
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> {
                    sendProgress(-1, 0);
                    ToastUtil.show(getContext(), getContext().getString(R.string.request_fail));
                    dismiss();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every download writes to the same update.apk path.
                File file = new File(downloadDir + fileName);
                if (!response.isSuccessful()) {
                    response.close();
                    // The response is closed first because onFailure does not read it.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // contentLength is -1 when the server sends no length.
                long total = response.body().contentLength();
                handler.post(() -> sendProgress(0, (int) total));
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // The percent is computed in long arithmetic before dividing: 500000 of
                        // 2000000 bytes gives 25, and an unknown length shows 0 throughout.
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        final long size = done;
                        // One post per read chunk of up to 8 KB, each carrying its own snapshot of
                        // percent and size.
                        handler.post(() -> {
                            progressView.setText(percent + "%");
                            sendProgress(1, (int) size);
                        });
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                handler.post(() -> {
                    dismiss();
                    if (getContext() instanceof Activity) {
                        FileHelper.installApk(file.getPath(), (Activity) getContext());
                    }
                });
            }
        });
    }

    private void sendProgress(int type, int size) {
        Intent intent = new Intent("dhb.broadcast.action");
        // Setting the package limits delivery to receivers in this app.
        intent.setPackage(getContext().getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("size", size);
        getContext().sendBroadcast(intent);
    }
}
