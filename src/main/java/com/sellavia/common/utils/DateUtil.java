/*
 * Formats dates as text with SimpleDateFormat in the device locale.
 */
package com.sellavia.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** Unix seconds as text to the pattern; "" for empty or unparseable input. */
    public static String stamp2Date(String stamp, String pattern) {
        try {
            // Seconds are multiplied by 1000 for Date, so "1" means one second past the epoch.
            // Null, blank or non-numeric input ends in the catch.
            long seconds = Long.parseLong(stamp.trim());
            return getStringByFormat(new Date(seconds * 1000), pattern);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getStringByFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
