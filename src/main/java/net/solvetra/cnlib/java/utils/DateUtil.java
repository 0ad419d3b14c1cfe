package net.solvetra.cnlib.java.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. Server times are epoch seconds ("10 stamps": ten digits), sent as numbers or as
 * numeric strings; dates picked in the app are "yyyy-MM-dd" text.
 */
public class DateUtil {

    /**
     * Epoch seconds of the date, as text. For example 2016-05-01 08:00:00 +0800 gives "1462060800".
     */
    public static String getYYYYMMDDHHMMSS10Stamp(Date date) {
        return String.valueOf(date.getTime() / 1000);
    }

    public static String getYYYYMMDDHHMMSS10Stamp(Calendar calendar) {
        return getYYYYMMDDHHMMSS10Stamp(calendar.getTime());
    }

    /**
     * Epoch seconds of a "yyyy-MM-dd HH:mm:ss" text in the device's time zone; single-digit fields
     * such as "2016-05-01 9:5:00" are accepted.
     */
    public static String getYYYYMMDDHHMMSS10Stamp(String dateTime) throws ParseException {
        return getYYYYMMDDHHMMSS10Stamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime));
    }

    /** Date of an epoch-seconds timestamp. */
    public static Date parse10Stamp(long seconds) {
        return new Date(seconds * 1000);
    }

    /** Parses "yyyy-MM-dd", e.g. a birthday such as "1990-5-1". */
    public static Date pareYYYYMMDD(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(date);
    }

    public static String formatYYYYMMDD(Date date) {
        return formatToStr(date, "yyyy-MM-dd");
    }

    public static String formatMMDDHHmm(Date date) {
        return formatToStr(date, "MM-dd HH:mm");
    }

    public static String formatToStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** This time tomorrow. */
    public static Date getTomorrowDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * How long ago an epoch-seconds timestamp (numeric text) was: "刚刚" under a minute (or in the
     * future), then minutes, hours and days ago, and the date itself from 30 days on. For example a
     * time 90 minutes ago gives "1小时前".
     */
    public static String parseDate(String seconds) {
        long time = Long.parseLong(seconds.trim());
        long diff = System.currentTimeMillis() / 1000 - time;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 60 * 60) {
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 60 * 60) {
            return diff / (60 * 60) + "小时前";
        } else if (diff < 30 * 24 * 60 * 60) {
            return diff / (24 * 60 * 60) + "天前";
        }
        return formatYYYYMMDD(parse10Stamp(time));
    }
}
