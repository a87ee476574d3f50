/*
 * Formats and parses dates with Locale.CHINA and the Asia/Shanghai zone, whatever the device's
 * default zone. Each method builds a new SimpleDateFormat, so no instance is shared across
 * threads.
 */
package com.lz.smart.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class SmartValvilinDate {

    private SmartValvilinDate(){}

    public static String getChinaDateStr(String format, Date date){
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        TimeZone timeZoneChina = TimeZone.getTimeZone("Asia/Shanghai");
        sdf.setTimeZone(timeZoneChina);
        return sdf.format(date);
    }

    public static SimpleDateFormat getChinaDataFormat(String format){
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        TimeZone timeZoneChina = TimeZone.getTimeZone("Asia/Shanghai");
        sdf.setTimeZone(timeZoneChina);
        return sdf;
    }

    public static long getChinaDateTimes(String format, String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        TimeZone timeZoneChina = TimeZone.getTimeZone("Asia/Shanghai");
        sdf.setTimeZone(timeZoneChina);
        // Throws ParseException when the start of date does not match format. The result is UTC
        // epoch millis, so a string read as Shanghai midnight comes out 28800000 ms (eight hours)
        // earlier than the same string read in UTC.
        return sdf.parse(date).getTime();
    }

}
