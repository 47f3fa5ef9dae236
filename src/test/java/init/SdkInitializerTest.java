/*
 * Checks SdkInitializer under Robolectric. The application's own instance is already initialized
 * at startup. A null context is refused without marking the instance initialized. The first
 * successful init fixes the shared display state that JsonUtils uses for view-state sizes. A
 * second init on the same instance leaves that state alone, while init on a new instance applies
 * its own context again.
 */
package init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.JsonUtils;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {

    @Test
    public void activatesOnceAndRefusesANullContext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MainApplication initializes its own instance during Robolectric's application setup, so
        // this holds before the test makes any call.
        assertTrue(((MainApplication) app).measurementSdk.isInitialized());
        assertTrue(MainApplication.startLog.contains("open measurement: true"));

        SdkInitializer sdk = new SdkInitializer();
        assertEquals("Application Context cannot be null",
                assertThrows(IllegalArgumentException.class, () -> sdk.init(null)).getMessage());
        assertFalse(sdk.isInitialized());

        Configuration dense = new Configuration(app.getResources().getConfiguration());
        // densityDpi 320 is twice the 160 baseline, so sizes are halved and the width of 20
        // becomes 10.0. With the application's own configuration, the width comes back as 20.0.
        dense.densityDpi = 320;
        Context denseContext = app.createConfigurationContext(dense);
        sdk.init(denseContext);
        assertTrue(sdk.isInitialized());
        assertEquals(10.0, JsonUtils.createViewState(0, 0, 20, 10).getDouble("width"), 0);
        // A second init leaves the monitors as the first one set them.
        sdk.init(app);
        assertEquals(10.0, JsonUtils.createViewState(0, 0, 20, 10).getDouble("width"), 0);
        new SdkInitializer().init(app);
        assertEquals(20.0, JsonUtils.createViewState(0, 0, 20, 10).getDouble("width"), 0);
    }
}
