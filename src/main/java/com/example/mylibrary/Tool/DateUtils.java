/*
 * Converts Unix-second strings into minute-precision date text in the device's default time zone.
 */
package com.example.mylibrary.Tool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    // Unix seconds -> date text.
    public static String timet(String time) {
        // Non-numeric input throws NumberFormatException.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time) * 1000L));
    }
}
