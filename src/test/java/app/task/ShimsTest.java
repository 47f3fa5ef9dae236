/*
 * Covers three small shims: the default priority of PriorityRunnable, MenuItemCompat forwarding to
 * a SupportMenuItem, and DatabaseUtil refusing per-connection SQL.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.MenuItem;

import androidx.core.internal.view.SupportMenuItem;

import org.junit.Test;
import org.xutils.common.task.Priority;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import app.db.DatabaseUtil;
import app.menu.MenuItemCompat;

public class ShimsTest {
    @Test
    public void priorityRunnableDefaultsAndRuns() {
        int[] ran = {0};
        // A null priority falls back to Priority.DEFAULT, and run calls the wrapped task exactly
        // once.
        PriorityRunnable task = new PriorityRunnable(null, () -> ran[0]++);
        assertEquals(Priority.DEFAULT, task.priority);
        task.run();
        assertEquals(1, ran[0]);
        assertEquals(Priority.UI_TOP, new PriorityRunnable(Priority.UI_TOP, () -> { }).priority);
    }

    @Test
    public void menuItemCompatForwardsToTheItem() {
        Map<String, Object> set = new HashMap<>();
        // This proxy records each method name with its first argument and returns itself, so a
        // setter that returns the item gives back the same object. It reads args[0], so only
        // one-argument calls are made on it.
        SupportMenuItem item = (SupportMenuItem) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SupportMenuItem.class}, (proxy, method, args) -> {
                    set.put(method.getName(), args[0]);
                    return proxy;
                });
        MenuItem back = MenuItemCompat.setContentDescription(item, "desc");
        MenuItemCompat.setTooltipText(item, null);
        assertSame(item, back);
        assertEquals("desc", set.get("setContentDescription"));
        // The tooltip was null, so containsKey rather than get is what shows the call was made.
        assertEquals(true, set.containsKey("setTooltipText"));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void databaseUtilRefusesPerConnectionSql() {
        assertFalse(DatabaseUtil.inTransaction(null));
        DatabaseUtil.execSql(null, "PRAGMA x", null);
    }
}
