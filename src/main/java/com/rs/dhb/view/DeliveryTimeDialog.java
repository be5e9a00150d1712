/*
 * Shows a date picker, starting from an optional yyyy-MM-dd string, and reports the user's choice
 * through ResultCallback. Neither button dismisses the dialog, so whoever handles the callback
 * must close it.
 */
package com.rs.dhb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import com.rs.dhb.R;
import com.rs.dhb.web.js.ResultCallback;
import com.zenvidex.dhbplugin.date.DateUtils;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择交货日期：确定以 callBack(2, "yyyy-MM-dd") 交回，取消以 callBack(1, null) 交回；是否关闭由调用方决定。
 * defaultDate 为空时默认今天
 */
public class DeliveryTimeDialog extends Dialog {

    /**
     * Codes for the first callBack argument: close carries null, and date carries the formatted
     * string.
     */
    public static final int RESULT_CLOSE = 1;
    public static final int RESULT_DATE = 2;

    private final ResultCallback callback;
    private final String defaultDate;

    public DeliveryTimeDialog(Context context, int themeResId, ResultCallback callback, String defaultDate, int type) {
        super(context, themeResId);
        this.callback = callback;
        this.defaultDate = defaultDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delivery_time);
        DatePicker picker = findViewById(R.id.dpDeliveryDate);
        Calendar calendar = Calendar.getInstance();
        // A defaultDate that does not parse is ignored, and the picker stays on the current date.
        if (!StringUtils.isEmpty(defaultDate) && DateUtils.parseDate(defaultDate, "yyyy-MM-dd") != null) {
            calendar.setTime(DateUtils.parseDate(defaultDate, "yyyy-MM-dd"));
        }
        // Calendar months are 0-based, as DatePicker expects.
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        findViewById(R.id.btnDeliveryCancel).setOnClickListener(v -> callback.callBack(RESULT_CLOSE, null));
        // getMonth is 0-based, hence the +1; zero-padding turns month index 0 and day 5 into 01
        // and 05.
        findViewById(R.id.btnDeliveryConfirm).setOnClickListener(v -> callback.callBack(RESULT_DATE,
                String.format(Locale.CHINA, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth())));
    }

    /**
     * Has an effect only once a window exists; otherwise it does nothing.
     */
    public void setAnimation(int animationStyle) {
        if (getWindow() != null) getWindow().setWindowAnimations(animationStyle);
    }
}
