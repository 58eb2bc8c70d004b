/*
 * Formats and parses dates with SimpleDateFormat in the device's default locale and time zone.
 * getToday and parseDate share the pattern yyyy-M-dd, so a string produced by one parses back in
 * the other.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date utils.
 */
public final class DateUtils {

    /**
     * Returns today's date presented in string.
     *
     * @return the string data
     */
    public static String getToday() {
        // The pattern pads the day but not the month, so month 3, day 5 appears as 3-05. A new
        // formatter is made on each call rather than sharing one SimpleDateFormat, which is not
        // thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-dd", Locale
                .getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Adding zero days leaves the calendar at the current instant.
        calendar.add(Calendar.DATE, 0);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Format date.
     *
     * @param millis Time
     * @return Formatted string.
     */
    public static String formatTime(long millis) {
        // 24-hour clock with padded hours and minutes, for example 09:05 or 14:07.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale
                .getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Month and day without padding, so month 3, day 5 gives 3/5.
     */
    public static String formatMonthDay(long millis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("M/d", Locale
                .getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Parse date string
     *
     * @param str The string
     * @return millis, 0 if fail
     */
    public static long parseDate(String str) {
        long millis = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-dd", Locale
                .getDefault());
        try {
            // Text that doesn't match the pattern leaves millis at 0. That is also the value of
            // the epoch itself, so callers can't tell a failed parse from that instant.
            millis = dateFormat.parse(str).getTime();
        } catch (ParseException e) {
        }
        return millis;
    }
}
