/*
 * Converts between epoch milliseconds and UTC ISO-8601 strings with millisecond precision, and
 * renders a minute count as text running from years down to minutes.
 */
package com.lordemex.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatUtils {

    /**
     * The 'Z' in the pattern is a literal, so the zone is set to UTC below to read and write the
     * time as UTC.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    static {
        FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Synchronized because the shared SimpleDateFormat is not thread-safe; null, empty or
     * unparseable input yields 0.
     */
    public static synchronized long parse(String date) {
        if (date != null && !date.isEmpty()) {
            try {
                return FORMAT.parse(date).getTime();
            } catch (ParseException e) {
            }
        }

        return 0L;
    }

    public static synchronized String format(long time) {
        return FORMAT.format(new Date(time));
    }

    /**
     * Uses 30-day months and 12-month years; e.g. 1500 gives hours 25, then days 1 and hours 1, so
     * "1days, 1hours". Zero or negative input returns "".
     */
    public static String convertMinutes(int minutes) {
        int hours = 0;
        int days = 0;
        int months = 0;
        int years = 0;

        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }
        if (hours >= 24) {
            days = hours / 24;
            hours = hours % 24;
        }
        if (days >= 30) {
            months = days / 30;
            days = days % 30;
        }
        if (months >= 12) {
            years = months / 12;
            months = months % 12;
        }

        String timeTillExpiry = "";
        if (minutes > 0)
            timeTillExpiry = minutes + "minutes";
        if (hours > 0)
            timeTillExpiry = hours + "hours" + comma(timeTillExpiry) + timeTillExpiry;
        if (days > 0)
            timeTillExpiry = days + "days" + comma(timeTillExpiry) + timeTillExpiry;
        if (months > 0)
            timeTillExpiry = months + "months" + comma(timeTillExpiry) + timeTillExpiry;
        if (years > 0)
            timeTillExpiry = years + "years" + comma(timeTillExpiry) + timeTillExpiry;

        return timeTillExpiry;
    }

    private static String comma(String text) {
        if (text != null && !text.isEmpty())
            return ", ";
        else
            return "";
    }
}
