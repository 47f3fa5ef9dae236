/*
 * Tests the date helpers and StringUtils. The first test fixes the default zone to GMT-03:30 and
 * the locale to US so that labels and formatted times are predictable. The second test builds its
 * expected values from the same clock and calendar it checks against.
 */
package app.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
    @Test
    public void formatsDatesFromResourcesAndClock() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
        Locale.setDefault(Locale.US);
        assertEquals("Today", DateUtils.dateLabelPrimary);
        assertEquals("Yesterday", DateUtils.dateLabelSecondary);
        assertTrue(Arrays.asList("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")
                .contains(DateUtils.getWeekdayName()));
        assertEquals("GMT-03:30", DateUtils.getTimeZoneOffsetString());
        // 19800000 ms is 5.5 hours, which is written as +0530.
        assertEquals("+0530", DateUtils.formatUtcOffset(false, false, 19800000));
        // This timestamp is in seconds: 12700 s is 03:31:40 UTC, which is 00:01:40 on 1970-01-01
        // in GMT-03:30. An empty pattern gives the date-and-time form.
        assertEquals("1970-01-01 00:01:40", DateUtils.formatTimestamp(12700, ""));
        // A negative timestamp gives an empty string.
        assertEquals("", DateUtils.formatTimestamp(-1, "HH"));
        // This argument is in milliseconds: 12700000 ms is the same instant, so the date is again
        // 1970-01-01.
        assertEquals("1970-01-01", DateUtils.formatDate(12700000L));
        assertEquals(DateUtils.formatTodayDate().replace("-", ""), String.valueOf(DateUtils.getTodayYyyyMmDd()));
        assertEquals(DateUtils.formatTodayDate(), DateUtils.formatNow("yyyy-MM-dd"));
        int hour = DateUtils.getCurrentHour();
        assertTrue(hour >= 0 && hour < 24);
    }

    @Test
    public void yesterdayCheckAndMinuteRounding() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday is built by stepping the calendar back one day, so the checks hold across
        // month and year ends.
        assertEquals(DateUtils.formatDate(yesterday.getTimeInMillis()), DateUtils.getYesterdayDate());
        assertTrue(DateUtils.isYesterday(yesterday.getTimeInMillis()));
        assertFalse(DateUtils.isYesterday(System.currentTimeMillis()));
        assertFalse(DateUtils.isYesterday(0));
        // 170 rounds up to 180 and 169 comes back unchanged. Negative input gives 0.
        assertEquals(180, DateUtils.roundUpToMinute(170));
        assertEquals(169, DateUtils.roundUpToMinute(169));
        assertEquals(0, DateUtils.roundUpToMinute(-5));
    }

    @Test
    public void stringUtilsTreatsNullTextAsEmpty() {
        // The text null in any letter case counts as empty, just like a null reference.
        assertTrue(StringUtils.isEmptyOrNullString(null));
        assertTrue(StringUtils.isEmptyOrNullString("NuLL"));
        assertFalse(StringUtils.isEmptyOrNullString("x"));
    }
}
