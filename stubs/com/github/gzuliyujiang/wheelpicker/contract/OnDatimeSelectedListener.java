// Stand-in for AndroidPicker WheelPicker (not served by the registry): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDatimeSelectedListener {

    void onDatimeSelected(int year, int month, int day, int hour, int minute, int second);
}
