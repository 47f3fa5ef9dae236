/*
 * Formats times and timezone offsets and reads the network country code. currentHour goes through
 * formatTimestamp, getTimezoneOffset builds its text with formatTimezoneOffset and appendPadded,
 * and the country lookup takes the context from AppContextHolder.
 */
package app.ad;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import rc.AppContextHolder;

/**
 * DateUtil
 */
public class DateUtil {
    private static final String DEFAULT_FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";


    /**
     * Gets current hour in 24h format.
     *
     * @return hour as int
     */
    public static int currentHour() {
        // Divided by 1000 because formatTimestamp takes seconds and multiplies back; "HH" uses the
        // default time zone, so 14:05 local gives 14.
        String hourStr = formatTimestamp(System.currentTimeMillis() / 1000, "HH");
        return Integer.parseInt(hourStr);
    }


    /**
     * 格式化时间
     *
     * @param time   时间戳(秒)
     * @param format 格式
     */
    public static String formatTimestamp(long time, String format) {
        // Only the empty string falls back to the default pattern; a null format reaches
        // SimpleDateFormat, which throws.
        if ("".equals(format)) {
            format = DEFAULT_FORMAT_TIME;
        }
        String value = "";
        if (time > 0) {
            Date date = new Date();
            date.setTime(time * 1000);

            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            value = sdf.format(date);
        }
        return value;
    }

    //获得时区:GMT+08:00
    public static String getTimezoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        // getRawOffset ignores daylight saving, so the text stays the standard offset all year: 28
        // 800 000 ms gives GMT+08:00.
        return formatTimezoneOffset(true, true, tz.getRawOffset());
    }

    public static void appendPadded(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        // Count 2 and value 8 give "08"; a value already count digits or longer is appended
        // unpadded.
        for (int i = 0, len = count - string.length(); i < len; i++) {
            builder.append('0');
        }
        builder.append(string);
    }

    public static String formatTimezoneOffset(boolean iso8601, boolean iso8601ShowColon, int offset) {
        // Example: -19 800 000 ms is -330 minutes, giving sign '-', then 5 hours and 30 minutes,
        // so GMT-05:30.
        int minutes = offset / 60_000;

        char sign;
        if (minutes >= 0) {
            sign = '+';
        } else {
            sign = '-';
            minutes = -minutes;
        }

        int hours = minutes / 60;
        minutes -= hours * 60;
        int capacity = 9;

        StringBuilder builder = new StringBuilder(capacity);
        if (iso8601) {
            builder.append("GMT");
        }
        builder.append(sign);

        appendPadded(builder, 2, hours);
        if (iso8601ShowColon) {
            builder.append(':');
        }
        appendPadded(builder, 2, minutes);

        return builder.toString();
    }

    /**
     * 获取用户的国家编码，类似："cn","hk","tw","us"
     */
    public static String getNetworkCountryIso() {
        String networkCountryIso = "";
        try {
            TelephonyManager tm = (TelephonyManager) AppContextHolder.INSTANCE.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
           if (tm != null) {
               networkCountryIso = tm.getNetworkCountryIso();
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkCountryIso;
    }
}
