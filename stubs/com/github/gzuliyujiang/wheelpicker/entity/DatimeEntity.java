// Stand-in for AndroidPicker WheelPicker (not served by the registry): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.entity;

import java.util.Calendar;
import java.util.Date;

public class DatimeEntity {
    private DateEntity date;
    private TimeEntity time;

    public static DatimeEntity now() {
        return at(new Date());
    }

    /** The moment the given number of years from now (negative: in the past). */
    public static DatimeEntity yearOnFuture(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        return at(calendar.getTime());
    }

    private static DatimeEntity at(Date moment) {
        DatimeEntity entity = new DatimeEntity();
        entity.date = DateEntity.target(moment);
        entity.time = TimeEntity.target(moment);
        return entity;
    }

    public DateEntity getDate() {
        return date;
    }

    public void setDate(DateEntity date) {
        this.date = date;
    }

    public TimeEntity getTime() {
        return time;
    }

    public void setTime(TimeEntity time) {
        this.time = time;
    }

    public long toTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        if (date != null) {
            calendar.set(date.year, date.month - 1, date.day);
        }
        if (time != null) {
            calendar.set(Calendar.HOUR_OF_DAY, time.hour);
            calendar.set(Calendar.MINUTE, time.minute);
            calendar.set(Calendar.SECOND, time.second);
        }
        return calendar.getTimeInMillis();
    }
}
