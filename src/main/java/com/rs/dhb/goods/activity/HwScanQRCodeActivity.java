/*
 * start hands the tips text to the launcher, and onCreate shows it only when it is non-empty.
 * Confirm reads the trimmed input and passes it to onScanResult only while scanning is true. After
 * the first result, further confirms are ignored until restartScan clears the box and turns
 * scanning back on.
 */
package com.rs.dhb.goods.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 扫码页。识别到的码交给 onScanResult：以 startActivityForResult 打开时，结果以
 * extras 的 Bundle "ewm" 里 "erweima" = "QR_CODE:内容" 返回并关闭页面；子类可在此基础上自行处理。
 * 本构建没有相机识别库，码由页面上的输入框手动录入。
 */
public class HwScanQRCodeActivity extends DHBActivity {
    private static final String EXTRA_TIPS = "tips";

    private EditText scanInputEt;
    /**
     * Gate for confirm: onScanResult clears it and restartScan sets it again.
     */
    private boolean scanning = true;

    public static void start(Activity activity, String tips, ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(activity, HwScanQRCodeActivity.class);
        intent.putExtra(EXTRA_TIPS, tips);
        launcher.launch(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_scan_qrcode);
        scanInputEt = findViewById(R.id.scanInputEt);
        String tips = getIntent().getStringExtra(EXTRA_TIPS);
        if (!TextUtils.isEmpty(tips)) {
            ((TextView) findViewById(R.id.scanTipsTv)).setText(tips);
        }
        findViewById(R.id.scanBackIv).setOnClickListener(v -> finish());
        findViewById(R.id.scanConfirmTv).setOnClickListener(v -> {
            String code = scanInputEt.getText().toString().trim();
            // Empty or whitespace-only input is ignored.
            if (scanning && !TextUtils.isEmpty(code)) {
                onScanResult(code);
            }
        });
    }

    /**
     * 识别到一个码后暂停识别，直到 restartScan
     */
    public void onScanResult(String barcode) {
        scanning = false;
        // Without a calling activity, nothing is returned and the page stays open with scanning
        // left off.
        if (getCallingActivity() != null) {
            Bundle bundle = new Bundle();
            // The "QR_CODE:" prefix is part of the returned value, so input 123 comes back as
            // "QR_CODE:123".
            bundle.putString("erweima", "QR_CODE:" + barcode);
            Intent data = new Intent();
            data.putExtra("ewm", bundle);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 识别相册图片得到的图片路径
     */
    public void onScanBitmap(String bitmapDir) {
    }

    public void restartScan() {
        // Clearing the input stops the previous code from being sent again by the next confirm.
        scanInputEt.setText("");
        scanning = true;
    }
}
