/*
 * Conversions between epoch milliseconds, Date and formatted strings, using SimpleDateFormat with
 * one of the PATTERN_* constants or a caller pattern. Each call builds its own formatter with the
 * default locale and time zone.
 */
package com.ralmerex.SocialNetwork.library.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {


    public static final String PATTERN_BASE_DATA = "yyyy-MM-dd HH:mm:ss";

    public static final String PATTERN_YYYYMMDD = "yyyy-MM-dd";

    /**
     * Hours and minutes separated by a hyphen, e.g. 14:05 formats as "14-05".
     */
    public static final String PATTERN_HHMM = "HH-mm";

    public static final String PATTERN_FULL = "yyyy-MM-dd HH-mm-ss";

    /**
     * 将毫秒数转换成字符串
     *
     * @param data 时间
     * @return 结果字符串
     */
    public static String fromLongToString(long data,String pattern) {
        // A new formatter per call, so no formatter instance is shared between threads.
        DateFormat format = new SimpleDateFormat(pattern);
        Date date = fromLongToDate(data);
        return format.format(date);
    }

    /**
     * 将毫秒数转换成时间
     *
     * @param data 时间
     * @return 结果时间
     */
    public static Date fromLongToDate(long data) {
        return new Date(data);
    }

    /**
     * 将字符串转换成毫秒
     *
     * @param data 时间
     * @return 结果毫秒数
     */
    public static long fromStringToLong(String data,String pattern) {
        // Stays 0 when parsing fails, so a failed parse returns the same value as the epoch
        // instant 0.
        long time = 0;
        DateFormat format = new SimpleDateFormat(pattern);
        try {
            Date date = format.parse(data);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }





}
