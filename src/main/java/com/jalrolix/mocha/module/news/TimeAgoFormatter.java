/*
 * Turns a publish time given in seconds into a relative label from string resources when it is
 * less than a day old, and into a dd/MM/yyyy date otherwise.
 */
package com.jalrolix.mocha.module.news;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lumitel.superapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeAgoFormatter {
    public static long minuteMillis = 1000 * 60;
    public static long hourMillis = minuteMillis * 60;
    public static long dayMillis = hourMillis * 24;

    @SuppressLint("SimpleDateFormat")
    public static String formatTimeAgo(Context context, long timePup) {
        String toReturn = "";
        long current = System.currentTimeMillis();
        long dateTimeUpLong = timePup * 1000;
        long dif = current - dateTimeUpLong;
        // Within a day, more than an hour gives the hours label. When there is exactly one whole
        // hour and the remainder exceeds a minute, it switches to an hour-and-minutes label, with
        // minutes under 10 prefixed by 0, so 1h05m becomes last_h(1) plus 0 plus last_minute(5).
        // Exactly 60 minutes is not more than an hour, so it shows as 60 minutes. Between one
        // minute and one hour shows whole minutes, and a future time or one of a minute or less
        // shows one minute.
        if (dif < dayMillis) {
            if (dif > 0 && dif > hourMillis) {
                int hours = (int) (dif / hourMillis);
                toReturn = context.getString(R.string.last_hours, hours);
                long dif1 = dif - (hours * hourMillis);
                if (dif1 > 0 && dif1 > minuteMillis && hours < 2) {
                    toReturn = context.getString(R.string.last_h, hours);
                    int minute = (int) (dif1 / minuteMillis);
                    if (minute < 10) {
                        toReturn += "0" + context.getString(R.string.last_minute, minute);
                    } else {
                        toReturn += context.getString(R.string.last_minute, minute);
                    }
                }
            } else if (dif > 0 && dif > minuteMillis) {
                int minute = (int) (dif / minuteMillis);
                if (minute == 1) {
                    toReturn = context.getString(R.string.last_minute, minute);
                } else {
                    toReturn = context.getString(R.string.last_minutes, minute);
                }
            } else if (dif < 0) {
                toReturn = context.getString(R.string.last_minute, 1);
            } else {
                toReturn = context.getString(R.string.last_minute, 1);
            }
        } else {
            toReturn = new SimpleDateFormat("dd/MM/yyyy").format(new Date(dateTimeUpLong));
        }
        return toReturn;
    }
}
