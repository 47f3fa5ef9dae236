/*
 * Checks that the application Robolectric boots is MainApplication and that its start handed it to
 * AppContextHolder. It also checks that both process-name lookups, the direct one and the
 * reflective one, give the package name, so the app counts as the main process, which the start
 * log records.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.monitor.ProcessHelper;
import rc.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startHandsTheApplicationToTheHolderOnTheMainProcess() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertEquals(app, AppContextHolder.INSTANCE.getApplication());
        assertEquals(app.getPackageName(), ProcessHelper.INSTANCE.getCurrentProcessName(app));
        assertEquals(app.getPackageName(), ProcessHelper.INSTANCE.getProcessNameFromReflection(app));
        assertTrue(ProcessHelper.INSTANCE.isMainProcess(app));
        assertTrue(MainApplication.startLog.contains("main process: true"));
    }
}
