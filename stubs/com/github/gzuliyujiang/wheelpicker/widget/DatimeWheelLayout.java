// Stand-in for AndroidPicker WheelPicker (not served by the registry): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelpicker.contract.OnDatimeSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity;

import java.util.Calendar;

/** Year, month, day, hour and minute pickers side by side, kept inside the set range. */
public class DatimeWheelLayout extends LinearLayout {
    private final NumberPicker yearView;
    private final NumberPicker monthView;
    private final NumberPicker dayView;
    private final NumberPicker hourView;
    private final NumberPicker minuteView;
    private long startMillis = System.currentTimeMillis();
    private long endMillis = startMillis;
    private OnDatimeSelectedListener listener;

    public DatimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearView = addPicker(context);
        monthView = addPicker(context);
        dayView = addPicker(context);
        hourView = addPicker(context);
        minuteView = addPicker(context);
        show(startMillis);
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setOnValueChangedListener((view, oldValue, newValue) -> onPicked());
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /** setRange */
    public void p(DatimeEntity startValue, DatimeEntity endValue, DatimeEntity defaultValue) {
        startMillis = Math.min(startValue.toTimeInMillis(), endValue.toTimeInMillis());
        endMillis = Math.max(startValue.toTimeInMillis(), endValue.toTimeInMillis());
        setDefaultValue(defaultValue);
    }

    public void setDefaultValue(DatimeEntity value) {
        show(value.toTimeInMillis());
    }

    public void setOnDatimeSelectedListener(OnDatimeSelectedListener onDatimeSelectedListener) {
        listener = onDatimeSelectedListener;
    }

    private void show(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Math.max(startMillis, Math.min(endMillis, millis)));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startMillis);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endMillis);
        setPicker(yearView, start.get(Calendar.YEAR), end.get(Calendar.YEAR), calendar.get(Calendar.YEAR));
        setPicker(monthView, 1, 12, calendar.get(Calendar.MONTH) + 1);
        setPicker(dayView, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        setPicker(hourView, 0, 23, calendar.get(Calendar.HOUR_OF_DAY));
        setPicker(minuteView, 0, 59, calendar.get(Calendar.MINUTE));
    }

    private static void setPicker(NumberPicker picker, int min, int max, int value) {
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setValue(value);
    }

    private void onPicked() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearView.getValue(), monthView.getValue() - 1, 1, hourView.getValue(), minuteView.getValue());
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayView.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        show(calendar.getTimeInMillis());
        if (listener != null) {
            // The second is always 0 because this stub has no seconds wheel, while the library's
            // layout can show one and report its value.
            listener.onDatimeSelected(yearView.getValue(), monthView.getValue(), dayView.getValue(),
                    hourView.getValue(), minuteView.getValue(), 0);
        }
    }
}
