// Stand-in for AndroidPicker WheelPicker (not served by the registry): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.entity;

import java.util.Calendar;
import java.util.Date;

public class TimeEntity {
    int hour;
    int minute;
    int second;

    public static TimeEntity target(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        TimeEntity entity = new TimeEntity();
        entity.hour = calendar.get(Calendar.HOUR_OF_DAY);
        entity.minute = calendar.get(Calendar.MINUTE);
        entity.second = calendar.get(Calendar.SECOND);
        return entity;
    }
}
