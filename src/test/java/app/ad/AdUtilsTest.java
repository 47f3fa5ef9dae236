/*
 * Unit checks for the app.ad helpers: timestamp and time-zone formatting, half-up decimal
 * rounding, Unicode unescaping, the JSON helper's handling of Gson TypeToken types, bad input and
 * nulls, the SpUtil key-value store, and the Logger's header and parameter formatting. The tests
 * change the default time zone, the default locale and the Logger configuration globally. Only the
 * Logger setting is set back, at the end of its test.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    static class Item {
        String name;
        Integer count;
    }

    static class Named {
        String name;
    }

    @Test
    public void dateUtilFormatsSecondsAndOffsets() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        Locale.setDefault(Locale.US);
        // The timestamp is in seconds: 100 s past the epoch is 00:01:40 UTC, and adding +05:30
        // gives 05:31:40. An empty pattern yields this date-and-time form.
        assertEquals("1970-01-01 05:31:40", DateUtil.formatTimestamp(100, ""));
        // A zero timestamp gives an empty string whatever the pattern.
        assertEquals("", DateUtil.formatTimestamp(0, "HH"));
        assertEquals("GMT+05:30", DateUtil.getTimezoneOffset());
        // -12600000 ms is -3.5 hours, which is written as "-0330" when both flags are false.
        assertEquals("-0330", DateUtil.formatTimezoneOffset(false, false, -12600000));
        int hour = DateUtil.currentHour();
        assertTrue(hour >= 0 && hour < 24);
        // With no network country available under Robolectric, the result is empty.
        assertEquals("", DateUtil.getNetworkCountryIso());
    }

    @Test
    public void decimalUtilRoundsHalfUpAndPads() {
        // Pads up to the scale as well as rounding: 1.2 becomes 1.200, and 2.345 rounds half up to
        // 2.35. With a scale of -1, 2.5 gives "3".
        assertEquals("1.200", DecimalUtil.roundToScale("1.2", 3));
        assertEquals("2.35", DecimalUtil.roundToScale("2.345", 2));
        assertEquals("3", DecimalUtil.roundToScale("2.5", -1));
    }

    @Test
    public void unicodeUtilUnescapes() {
        assertEquals("\u767e\u5ea6 ok \u767e", UnicodeUtil.unescapeUnicode("\\u767e\\u5ea6 ok \\u767e"));
        // Null input gives an empty string.
        assertEquals("", UnicodeUtil.unescapeUnicode(null));
    }

    @Test
    public void jsonUtilConvertsAndToleratesBadInput() {
        JsonUtil json = JsonUtil.getInstance();
        Item item = json.fromJson("{\"name\":\"a\",\"count\":2}", Item.class);
        assertEquals("a", item.name);
        assertEquals("{\"name\":\"a\",\"count\":2}", json.toJsonString(item));
        assertEquals("a", json.convertObject(item, Named.class).name);
        List<Item> list = json.fromJsonType("[{\"name\":\"b\"}]", new TypeToken<List<Item>>() { }.getType());
        assertEquals("b", list.get(0).name);
        // Malformed JSON makes both parsers return null instead of throwing.
        assertNull(json.fromJson("{bad", Item.class));
        assertNull(json.fromJsonType("{bad", Item.class));
        // toJsonString gives "" for null and leaves out null fields, while toJsonWithNulls writes
        // them as null.
        assertEquals("", json.toJsonString(null));
        item.count = null;
        assertEquals("{\"name\":\"a\"}", json.toJsonString(item));
        assertEquals("{\"name\":\"a\",\"count\":null}", json.toJsonWithNulls(item));
    }

    @Test
    public void spUtilKeepsValuesUntilCleared() {
        SpUtil.putInt("i", 3);
        SpUtil.putString("s", "v");
        SpUtil.putBoolean("b", true);
        assertEquals(3, SpUtil.getInt("i", 0));
        assertEquals("v", SpUtil.getString("s", null));
        assertTrue(SpUtil.getBoolean("b", false));
        SpUtil.clear();
        // After clear, each getter returns the default it is given.
        assertEquals(7, SpUtil.getInt("i", 7));
        assertFalse(SpUtil.getBoolean("b", false));
    }

    @Test
    public void loggerBuildsHeaderTagAndParams() {
        Logger.configure(true, null);
        // The header is the tag, the message, and a location of the form "[
        // (File.java:line)#method ] ". Depth 2 points it at this test method. A null tag gives the
        // file name and an empty tag gives "TAG".
        String[] header = Logger.buildLogHeader(2, null, "m");
        assertEquals("AdUtilsTest.java", header[0]);
        assertEquals("m", header[1]);
        assertTrue(header[2].startsWith("[ (AdUtilsTest.java:"));
        assertTrue(header[2].endsWith(")#loggerBuildsHeaderTagAndParams ] "));
        assertEquals("TAG", Logger.buildLogHeader(2, "", "m")[0]);
        // Each parameter gets its own "Param[i] = " line, and a null is printed as "null".
        assertEquals("\nParam[0] = a\nParam[1] = null\n", Logger.formatParams("a", null));
        Logger.configure(true, "custom");
        // A tag set through configure takes priority over the tag passed to the call.
        assertEquals("custom", Logger.buildLogHeader(2, "mine", "m")[0]);
        Logger.debugTag("mine", "a", "b");
        // A 9000-character message goes through the chunked printer. There is no assertion, so the
        // call only has to return.
        Logger.ChunkedPrinter.printChunked(Logger.LEVEL_INFO, "t", new String(new char[9000]));
        Logger.configure(false, null);
    }
}
