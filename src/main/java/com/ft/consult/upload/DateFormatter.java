/*
 * Formats epoch milliseconds as text. formatDate gives a yyyy-MM-dd date. formatTime gives only
 * hours and minutes for a time on today's date in a GMT+8 calendar, and month, day, hours and
 * minutes otherwise.
 */
package com.ft.consult.upload;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    public static String formatDate(final long millis) {
        final SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String date = "";
        // Zero is treated as no date and yields an empty string.
        if (millis != 0) {
            Date dates = new Date(millis);
            synchronized (yyyyMMdd) {
                date = yyyyMMdd.format(dates);
            }
        }
        return date;
    }

    public static String formatTime(final long millis) {
        final SimpleDateFormat HHmm = new SimpleDateFormat("HH时mm分", Locale.ENGLISH);
        final SimpleDateFormat MMddHHmm = new SimpleDateFormat("MM月dd日 HH时mm分", Locale.ENGLISH);
        Date dates = new Date(millis);
        Time day = new Time("GMT+8");
        day.setToNow();
        String time = "";
        Time t = new Time("GMT+8");
        t.set(millis);
        // The same-day test uses GMT+8 Time fields, while the SimpleDateFormat instances format in
        // the device's default time zone.
        if (day.year == t.year && day.month == t.month && day.monthDay == t.monthDay) {
            synchronized (HHmm) {
                time = HHmm.format(dates);
            }
        } else {
            synchronized (MMddHHmm) {
                time = MMddHHmm.format(dates);
            }
        }
        return time;
    }
}
