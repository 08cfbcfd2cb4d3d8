/*
 * Text helpers for relative time labels from epoch milliseconds or English timestamps, blank
 * checks, phone masking and minute-precision formatting. formatTimestamp parses the text and
 * delegates to formatRelativeTime, using the current time when the text is empty or cannot be
 * parsed.
 */
package com.ft.consult.upload;

import android.content.Context;
import android.text.TextUtils;

import com.ft.consult.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TextFormatUtils {

    /**
     * 格式化相对时间
     */
    public static String formatRelativeTime(Context context, long dateLong) {
        StringBuilder builder = new StringBuilder();
        Date now = new Date();
        long diffL = now.getTime() - dateLong;
        // diffL为负值, 物理时间矫正
        if (diffL < 0) {
            // A time in the future, such as one caused by clock skew, is shown as a plain date.
            return builder.append(DateFormatter.formatDate(dateLong)).toString();
        }
        // Holds whole seconds at first and becomes minutes after dividing by 60. For example,
        // 150,000 ms gives 150 seconds, then 2 minutes ago. 7,200,000 ms gives 120 minutes, then 2
        // hours ago. Exactly 3,600,000 ms gives 60 minutes, which is not above 60, so it shows as
        // 60 minutes ago.
        int min = (int) (diffL / 1000);
        // 小于60秒
        if (min < 60) {
            builder.append(context.getString(R.string.cube_ptr_just));
        } else {
            min /= 60;
            // 大于一小时
            if (min > 60) {
                int hour = min / 60;
                // 大于一天
                if (hour >= 24) {
                    builder.append(DateFormatter.formatDate(dateLong));
                } else {
                    builder.append(hour).append(context.getString(R.string.cube_ptr_hours_ago));
                }
            } else {
                builder.append(min).append(context.getString(R.string.cube_ptr_minutes_ago));
            }
        }
        return builder.toString();
    }

    /**
     * @param timestamp
     *            time string e.g. "Dec 14, 2012 2:43:01 PM"
     */
    public static String formatTimestamp(Context context, String timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH);
        Date dt = null;
        String relativeTime = null;
        if (TextUtils.isEmpty(timestamp)) {
            relativeTime = formatRelativeTime(context, new Date().getTime());
        } else {
            try {
                dt = dateFormat.parse(timestamp);
                relativeTime = formatRelativeTime(context, dt.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
                // Text that cannot be parsed falls back to the current time, which renders as the
                // just-now label.
                relativeTime = formatRelativeTime(context, new Date().getTime());
            }
        }
        return relativeTime;
    }

    /**
     * if the String is null or blank.
     */
    public static boolean isBlank(String text) {
        // Text made only of whitespace counts as blank.
        return (text == null || "".equals(text.trim()));
    }

    /**
     * if the String is not null and not blank.
     */
    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    public static String maskPhone(Context context, String phone) {
        // Keeps the first three characters and everything from index 10 on, so 13812345678 becomes
        // 138*******8. Non-empty input must have at least 10 characters for the substring calls.
        return TextUtils.isEmpty(phone) ? context.getString(R.string.comment_phonenone) : phone.substring(0, 3) + "*******" + phone.substring(10);
    }

    public static String formatMinute(String timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH);
        SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        String time;
        try {
            time = minuteFormat.format(dateFormat.parse(timestamp));
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure, the current time is formatted instead.
            time = minuteFormat.format(new Date().getTime());
        }
        return time;
    }
}
