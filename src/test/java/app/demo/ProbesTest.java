/*
 * Checks small probe and debug helpers by what they print and what they throw. captured swaps
 * System.out for an in-memory stream while a call runs. assertWrapsFailed expects a
 * RuntimeException whose cause carries the message "Failed".
 */
package app.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import app.debug.DebugUtils;

public class ProbesTest {
    private static final List<String> CLOCK_LINES = Arrays.asList(
            "Time travelling, woo hoo!", "Time stood still!", "Ok, time still moving forward");

    private static String captured(Runnable r) {
        // The original stream is put back in finally, so a call that throws still leaves
        // System.out restored. trim drops the trailing line break.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return out.toString().trim();
    }

    private static void assertWrapsFailed(Runnable r) {
        try {
            r.run();
            // fail throws AssertionError, which is not a RuntimeException. A call that returns
            // normally therefore escapes the catch and fails the test.
            fail();
        } catch (RuntimeException e) {
            assertEquals("Failed", e.getCause().getMessage());
        }
    }

    @Test
    public void clockProbesReportOneLineGreetAndFail() {
        DateProbe date = new DateProbe();
        ClockProbe clock = new ClockProbe();
        DebugUtils debug = new DebugUtils();
        // Any of the three lines is accepted, because which one prints depends on the clock at run
        // time.
        assertTrue(CLOCK_LINES.contains(captured(date::reportClockDrift)));
        assertTrue(CLOCK_LINES.contains(captured(clock::compareClockTicks)));
        assertTrue(CLOCK_LINES.contains(captured(debug::reportClockDriftA)));
        assertEquals("Hello", captured(() -> DateProbe.printGreeting(null)));
        assertEquals("Hello", captured(() -> DebugUtils.printHelloA(null)));
        assertWrapsFailed(date::failFast);
        assertWrapsFailed(clock::throwFailure);
        assertWrapsFailed(debug::throwWrappedA);
        long before = System.currentTimeMillis();
        assertTrue(debug.currentDateA().getTime() >= before);
        debug.spinLoopA();
    }
}
