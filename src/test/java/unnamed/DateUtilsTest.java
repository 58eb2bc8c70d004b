/*
 * Checks DateUtils against a fixed local time: hour:minute and month/day formatting, parsing the
 * stored year-month-day pattern to local midnight, today's text in that pattern, and 0 for text
 * that does not parse.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class DateUtilsTest {

    @Test
    public void formatsAndParsesTheStoredDatePattern() {
        Calendar march2 = Calendar.getInstance();
        march2.clear();
        march2.set(2026, Calendar.MARCH, 2, 14, 5);
        assertEquals("14:05", DateUtils.formatTime(march2.getTimeInMillis()));
        assertEquals("3/2", DateUtils.formatMonthDay(march2.getTimeInMillis()));
        // Parsing yields only the day, so the expected value is the same moment with hour and
        // minute cleared.
        march2.set(Calendar.HOUR_OF_DAY, 0);
        march2.set(Calendar.MINUTE, 0);
        assertEquals(march2.getTimeInMillis(), DateUtils.parseDate("2026-3-02"));
        assertEquals(DateUtils.getToday(), new java.text.SimpleDateFormat("yyyy-M-dd").format(new java.util.Date()));
        assertEquals(0L, DateUtils.parseDate("not a date"));
    }
}
