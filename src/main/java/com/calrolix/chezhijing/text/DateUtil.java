package com.calrolix.chezhijing.text;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show and pass them.
 */
public class DateUtil {

    /** The date patterns toTimestamp accepts, tried in turn. */
    private static final String[] PATTERNS = {"yyyy-MM-dd", "yyyy年M月d日"};

    /** Today as "yyyy-MM-dd". */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /** The start of a day given as "yyyy-MM-dd" or "yyyy年M月d日", in ms; 0 when neither parses. */
    public static long toTimestamp(String date) {
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0;
    }

    /** A time in ms as "yyyy-MM-dd HH:mm:ss" (the title of a video). */
    public static String formatTime(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timeMs));
    }
}
