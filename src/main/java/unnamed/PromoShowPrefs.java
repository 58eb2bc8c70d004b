package unnamed;

import android.content.Context;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * How often an ad or promo was shown today and when last, under a count key and a time key of
 * the caller's.
 */
public final class PromoShowPrefs {
    public static final String COUNT_KEY = "h_c_g_g_c";
    public static final String TOPIC_TIME_KEY = "h_c_g_g_l_t";
    public static final String PAP_TIME_KEY = "p_a_p_l_t";

    public static long getLastTime(Context context, String timeKey) {
        return PrefUtil.getLong(context, timeKey);
    }

    /** Shows counted today; the count of an earlier day is 0. */
    public static int getCount(Context context, String countKey) {
        // Days are compared in the device's time zone. The time of the last count is kept under
        // countKey + "_day".
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        // With no stored day, time 0 is compared, which is an earlier day, so the count reads 0.
        boolean today = day.format(new Date(getLastTime(context, countKey + "_day"))).equals(day.format(new Date()));
        return today ? PrefUtil.getInt(context, countKey, 0) : 0;
    }

    public static void record(Context context, String countKey, String timeKey) {
        long now = System.currentTimeMillis();
        // A count from an earlier day restarts at 1.
        PrefUtil.putInt(context, countKey, getCount(context, countKey) + 1);
        PrefUtil.putLong(context, countKey + "_day", now);
        PrefUtil.putLong(context, timeKey, now);
    }
}
