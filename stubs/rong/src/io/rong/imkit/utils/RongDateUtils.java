/* Stands in for the RongCloud IM SDK 2.x (io.rong.imkit.utils): short dates for message and conversation times. */
package io.rong.imkit.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import io.rong.imkit.RongContext;

public class RongDateUtils {
    /** Today "HH:mm"; yesterday "昨天"/"Yesterday"; in the last week the weekday; else "yyyy/MM/dd". */
    public static String getConversationFormatDate(long time, Context context) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Locale locale = context.getResources().getConfiguration().locale;
        if (!then.before(day)) return new SimpleDateFormat("HH:mm", locale).format(new Date(time));
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (!then.before(day)) return RongContext.text(context, "昨天", "Yesterday");
        day.add(Calendar.DAY_OF_MONTH, -5);
        if (!then.before(day)) return new SimpleDateFormat("EEEE", locale).format(new Date(time));
        return new SimpleDateFormat("yyyy/MM/dd", locale).format(new Date(time));
    }
}
