/*
 * Turns timestamps into display strings, using either fixed numeric patterns or patterns built
 * from localized year, month and day labels, and parses date strings back into one standard form.
 * formatSmartTime picks its pattern by moving one Calendar back through a series of boundaries and
 * comparing the time against each. Each formatter builds a fresh SimpleDateFormat per call, so no
 * formatter instance is shared between threads. Two helpers return a random signed offset and the
 * next day's 04:00 timestamp.
 */
package com.elviro.annetconsultation.util;

import android.annotation.SuppressLint;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.yblxt.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * 日期工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
    /**
     * 应用内默认展示的时间格式(年月日时分)
     *
     * @param date 时间戳
     * @return 默认的日期和时间格式
     */
    public static String formatDateTimeDefault(long date) {
        return formatDateMinute(date);
    }

    /**
     * 按与当前时间的远近格式化时间
     *
     * @param date 以秒为单位
     */
    public static String formatSmartTime(long date) {
        // Zero is treated as no time and gives an empty string.
        if (date == 0) {
            return "";
        }
        // Input is in seconds, unlike the other formatters here, which take milliseconds.
        long millis = date * 1000L;
        // 根据millis,设置年，日，月时分等信息
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        Date chatDate = calendar.getTime();

        Calendar calendarNow = Calendar.getInstance();
        // A time later than now shows only the date with localized labels and no clock time.
        if (calendarNow.before(calendar)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy"
                    + CCPApplication.getInstance().getResources().getString(R.string.date_year) + "MM"
                    + CCPApplication.getInstance().getResources().getString(R.string.date_month) + "dd"
                    + CCPApplication.getInstance().getResources().getString(R.string.date_day));
            return sdf.format(chatDate);
        }
        // calendarNow is moved back in place to today's midnight, and each later check reuses it,
        // so these steps must run in this order.
        calendarNow.set(Calendar.HOUR_OF_DAY, 0);
        calendarNow.set(Calendar.MINUTE, 0);
        calendarNow.set(Calendar.SECOND, 0);
        calendarNow.set(Calendar.MILLISECOND, 0);
        if (calendarNow.before(calendar)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(chatDate);
        }
        // The boundary is now yesterday's midnight; because before() is strict, a time exactly at
        // today's midnight falls here and gets the yesterday label.
        calendarNow.add(Calendar.DATE, -1);
        if (calendarNow.before(calendar)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return CCPApplication.getInstance().getResources().getString(R.string.date_yesterday) + " " + sdf.format(chatDate);
        }
        // calendarNow holds yesterday, so this gives the first of January of yesterday's year; on
        // the first of January that is the start of the previous year. Later times show month and
        // day without the year.
        calendarNow.set(Calendar.DATE, 1);
        calendarNow.set(Calendar.MONTH, 0);
        if (calendarNow.before(calendar)) {
            SimpleDateFormat sdf = new SimpleDateFormat("M" +
                    CCPApplication.getInstance().getResources().getString(R.string.date_month) + "d"
                    + CCPApplication.getInstance().getResources().getString(R.string.date_day)
                    + " HH:mm");
            return sdf.format(chatDate);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy"
                + CCPApplication.getInstance().getResources().getString(R.string.date_year) + "MM"
                + CCPApplication.getInstance().getResources().getString(R.string.date_month) + "dd"
                + CCPApplication.getInstance().getResources().getString(R.string.date_day) + " HH:mm");
        return sdf.format(chatDate);
    }

    /**
     * 获取以年月日格式显示日期
     */
    public static String formatDateOnly(long date) {
        // Uses the device's default time zone, as do the other millisecond formatters below.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(date));
    }

    public static String formatDateMinute(long date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(date));
    }

    public static String formatTimeOnly(long date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(date));
    }

    public static String formatDateSecond(long date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(date));
    }

    public static String formatLocalizedDateSecond(long date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy"
                + CCPApplication.getInstance().getResources().getString(R.string.date_year) + "MM"
                + CCPApplication.getInstance().getResources().getString(R.string.date_month) + "dd"
                + CCPApplication.getInstance().getResources().getString(R.string.date_day) + " HH:mm:ss");
        return format.format(new Date(date));
    }

    /**
     * 返回给定日期的第二天的4时的时间戳
     */
    public static Long nextDayFourAm(Long lon) {
        Date date = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // Formatting to a seconds-precision string and parsing it back drops the milliseconds.
            String dateString = simpleDateFormat.format(lon);
            date = simpleDateFormat.parse(dateString);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date); // 设置为传入的时间
            // Zero returns null, but only after the round trip; a parse failure also ends in null.
            if (lon == 0) {
                return null;
            }
            // Example: 22:30 on some day becomes 04:00:00.000 of that day, and adding one day then
            // gives 04:00 of the next day.
            calendar.set(Calendar.HOUR_OF_DAY, 4);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.add(Calendar.DATE, 1);// 把日期往后增加一天.整数往后推,负数往前移动
            return calendar.getTime().getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static synchronized int randomInRange(int min, int max) {
        Random random = new Random();

        // The magnitude is nextInt(max) reduced modulo max - min + 1 and shifted by min, and a
        // coin flip then negates it. Example: with min 2 and max 5, nextInt gives 0..4, modulo 4
        // gives 0..3, so the result is one of 2..5 or -5..-2. max must be positive, or nextInt
        // throws.
        return (random.nextInt(max) % (max - min + 1) + min)
                * (Math.random() > 0.5 ? 1 : -1);
    }

    public static synchronized int randomOffset(int time, int min, int max) {
        // With min 2 and max 5, the result lies 2 to 5 away from time, either earlier or later.
        return randomInRange(min, max) + time;
    }

    /**
     * 格式化日期字符串
     *
     * @param originDate 原始日期字符串
     * @param fromatString "yyyy/MM/dd HH:mm:ss"
     * @return 转换后的标准日期yyyy-MM-dd HH:mm:ss字符串
     */
    public static String normalizeDateString(String originDate, String fromatString) {
        try {
            // A string shorter than 11 characters is treated as date-only, and the caller's
            // pattern is replaced by the slash or dash pattern; a short string with neither
            // separator keeps the given pattern.
            if (originDate.length() < 11) {
                if (originDate.contains("/")) {
                    fromatString = "yyyy/MM/dd";
                } else if( originDate.contains("-")) {
                    fromatString = "yyyy-MM-dd";
                }
            }
            SimpleDateFormat format = new SimpleDateFormat(fromatString);
            Date date = format.parse(originDate);
            // Output goes through formatDateSecond, so a date-only input comes back with 00:00:00.
            // Any failure, including a null originDate, returns an empty string.
            return formatDateSecond(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
