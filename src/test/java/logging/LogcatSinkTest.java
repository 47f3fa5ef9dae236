/*
 * Checks LogcatSink against ShadowLog, which captures Log calls by tag. A Napier level maps to the
 * matching Log priority, and a long message is split at newlines and then into chunks. ASSERT
 * calls and null messages write nothing, a throwable's trace follows the message, and a missing
 * tag is generated.
 */
package logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import io.github.aakira.napier.Napier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogcatSinkTest {
    @Before
    public void clear() {
        // ShadowLog keeps entries between tests, so it is emptied first to keep the per-tag counts
        // exact.
        ShadowLog.clear();
    }

    @Test
    public void writesToLogcatWithLevelAndTag() {
        new LogcatSink("app").log(Napier.Level.WARNING, "tag", null, "hello");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("tag");
        assertEquals(1, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("hello", logs.get(0).msg);
    }

    @Test
    public void chunksLongLinesDropsAssertAndEmptyCalls() {
        LogcatSink sink = new LogcatSink("app");
        StringBuilder text = new StringBuilder("first\n");
        for (int i = 0; i < 9000; i++) {
            text.append('x');
        }
        sink.log(Napier.Level.INFO, "long", null, text.toString());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("long");
        // The text is "first", a newline, then 9000 x's. "first" is one entry, and the 9000
        // characters split into 4000, 4000 and 1000, giving four entries.
        assertEquals(4, logs.size());
        assertEquals("first", logs.get(0).msg);
        assertEquals(4000, logs.get(1).msg.length());
        assertEquals(1000, logs.get(3).msg.length());
        sink.log(Napier.Level.ASSERT, "assert", null, "dropped");
        sink.log(Napier.Level.ERROR, "none", null, null);
        assertTrue(ShadowLog.getLogsForTag("assert").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("none").isEmpty());
        sink.log(Napier.Level.ERROR, "thrown", new IllegalStateException("boom"), "failed");
        // The stack trace starts on the line after the message, beginning with the exception's
        // class and text.
        assertTrue(ShadowLog.getLogsForTag("thrown").get(0).msg.startsWith("failed\njava.lang.IllegalStateException: boom"));
    }

    @Test
    public void buildsTagFromTheCallerWhenNoneIsGiven() {
        new LogcatSink("app").log(Napier.Level.DEBUG, null, null, "auto");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        ShadowLog.LogItem item = logs.get(logs.size() - 1);
        assertEquals("auto", item.msg);
        // The generated tag is only checked for a dollar sign; it is passed as the failure message
        // so a mismatch shows it.
        assertTrue(item.tag, item.tag.contains("$"));
    }
}
