/*
 * Converts timestamps into date strings, weekday names and GMT offsets in the default time zone
 * and locale, and compares a timestamp with yesterday. Units differ: formatTimestamp and
 * getCurrentHour work in seconds, while formatDate and isYesterday take milliseconds. isYesterday
 * formats both sides through formatDate, so its check reduces to comparing two yyyy-MM-dd strings.
 */
package app.monitor;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import lzb.jb.R;

import rc.AppContextHolder;

/**
 * 时间日期工具类
 */
public class DateUtils {

    /**
     * Read during class initialization, so AppContextHolder must supply the application context
     * before any DateUtils member is first used.
     */
    public static final String dateLabelPrimary = AppContextHolder.INSTANCE.getAppContext().getString(R.string.date_label_primary);
    public static final String dateLabelSecondary = AppContextHolder.INSTANCE.getAppContext().getString(R.string.date_label_secondary);

    /**
     * Example: minWidth 2 and n 7 give "07"; n 123 is appended unchanged because the loop runs
     * zero times.
     */
    public static void appendPadded(StringBuilder sb, int minWidth, int n) {
        String s = Integer.toString(n);
        for (int i = 0; i < minWidth - s.length(); i++) {
            sb.append('0');
        }
        sb.append(s);
    }

    public static String formatUtcOffset(boolean includeGmt, boolean includeColon, int utcOffsetMillis) {
        // Division truncates toward zero, so the sign is taken from the minutes before splitting
        // them; -19800000 ms gives 330 minutes, then 5 hours and 30 minutes, so "GMT-05:30" with
        // both flags set.
        int totalMinutes = utcOffsetMillis / 60000;
        char sign;
        if (totalMinutes < 0) {
            sign = '-';
            totalMinutes = -totalMinutes;
        } else {
            sign = '+';
        }
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        StringBuilder sb = new StringBuilder(9);
        if (includeGmt) {
            sb.append("GMT");
        }
        sb.append(sign);
        appendPadded(sb, 2, hours);
        if (includeColon) {
            sb.append(':');
        }
        appendPadded(sb, 2, minutes);
        return sb.toString();
    }

    /**
     * 将秒级时间戳按给定格式转为本地可读时间
     */
    public static String formatTimestamp(long timestamp, String pattern) {
        // An empty pattern falls back to the full date-time layout; a timestamp of zero or less
        // returns an empty string.
        String strDate = "";
        if ("".equals(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        if (timestamp > 0) {
            Date date = new Date();
            date.setTime(timestamp * 1000);  //timestamp单位为 秒，Date 需要 毫秒
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            strDate = format.format(date);
        }
        return strDate;
    }

    /**
     * 按给定格式格式化当前时间
     */
    public static String formatNow(String pattern) {
        String result = null;
        // If the pattern is rejected, the exception is only printed and null is returned, so
        // callers must check for null.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            Calendar calendar = new GregorianCalendar();
            result = formatter.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getTodayYyyyMmDd() {
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // Parsing the yyyyMMdd text gives year*10000 + month*100 + day, so later days compare as
        // larger numbers.
        return Integer.parseInt(format.format(new Date(today.getTime())));
    }

    public static String formatTodayDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(new Date(System.currentTimeMillis()));
    }
    /**
     * Takes milliseconds, unlike formatTimestamp.
     */
    public static String formatDate(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(new Date( timestamp));
    }

    public static String getYesterdayDate() {
        // Adding -1 to the day crosses month and year ends, so the first of a month yields the
        // previous month's last day.
        Calendar calendar = Calendar.getInstance();
        // 获取前一天的日期
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date yesterdayDate = calendar.getTime();
        return formatDate( yesterdayDate.getTime());
    }

    public static int getCurrentHour() {
        // Milliseconds become seconds for formatTimestamp; the HH text parses to 0 through 23.
        String hour = formatTimestamp(System.currentTimeMillis() / 1000,"HH");
        return Integer.parseInt(hour);
    }

    public static boolean isYesterday(long timestamps) {
        // Zero means no timestamp; any other value counts if it falls anywhere within yesterday's
        // calendar day in the default zone.
        if (timestamps == 0) {
            return false;
        }

       String yesterdayDate = getYesterdayDate();
       String timestampDate = formatDate(timestamps );

        return (!TextUtils.isEmpty(timestampDate) && !TextUtils.isEmpty(yesterdayDate)
                && yesterdayDate.equals(timestampDate));
    }


    public static String getStringResource(int resid) {
        return AppContextHolder.INSTANCE.getAppContext().getResources().getString(resid);
    }

    public static String getTimeZoneOffsetString() {
        // getRawOffset leaves out daylight saving, so the standard offset is shown even during
        // daylight time.
        return formatUtcOffset(true, true, TimeZone.getDefault().getRawOffset());
    }

    public static long roundUpToMinute(long seconds) {
        if (seconds <= 0) {
            return 0;
        }
        // 余数不小于 50 秒时进到下一整分钟，否则原样返回
        boolean roundUp = seconds % 60 >= 50;
        // Example: 110 s leaves 50 and becomes 120; 109 s leaves 49 and stays 109.
        long minutes = seconds / 60;
        return roundUp ? (minutes + 1) * 60 : seconds;
    }

    public static String getWeekdayName() {
        Date date = new Date();
        String[] weekDays = new String[]{getStringResource(R.string.week_sunday),
                getStringResource(R.string.week_monday),
                getStringResource(R.string.week_tuesday),
                getStringResource(R.string.week_wednesday),
                getStringResource(R.string.week_thursday),
                getStringResource(R.string.week_friday),
                getStringResource(R.string.week_saturday)};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching weekDays, which starts at
        // Sunday.
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (index < 0) {
            index = 0;
        }
        return weekDays[index];
    }
}
