/*
 * Checks that WallpaperRepository lists 313 wallpapers with distinct resource ids and entry names
 * that all load, and that WallpaperPrefs keeps the chosen wallpaper and the feedback flag in the
 * key-value store os_core.
 */
package app.adcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.monitor.MmkvFactory;
import theme.ThemeId;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    @Test
    public void buildWallpapersGives313DistinctDrawablesThatLoad() {
        Context context = RuntimeEnvironment.getApplication();
        List<ThemeId> wallpapers = WallpaperRepository.INSTANCE.buildWallpapers();
        assertEquals(313, wallpapers.size());
        Set<Integer> ids = new HashSet<>();
        Set<String> files = new HashSet<>();
        for (ThemeId wallpaper : wallpapers) {
            ids.add(wallpaper.getThemeId());
            // The cast fails unless each resource loads as a bitmap, and each is expected to be 16
            // px wide.
            BitmapDrawable drawable = (BitmapDrawable) context.getDrawable(wallpaper.getThemeId());
            assertEquals(16, drawable.getIntrinsicWidth());
            files.add(context.getResources().getResourceEntryName(wallpaper.getThemeId()));
        }
        // Both sets reaching 313 proves that no wallpaper repeats an id or a resource file.
        assertEquals(313, ids.size());
        assertEquals(313, files.size());
        // The first id must not be 0, since 0 is what getSavedWallpaperResId returns when nothing
        // is saved.
        assertNotEquals(0, wallpapers.get(0).getThemeId());
    }

    @Test
    public void prefsSaveAndReadTheWallpaperAndTheFeedbackFlag() {
        assertEquals(0, WallpaperPrefs.INSTANCE.getSavedWallpaperResId());
        assertTrue(WallpaperPrefs.INSTANCE.isFeedbackEnabled());
        int id = WallpaperRepository.INSTANCE.buildWallpapers().get(7).getThemeId();

        WallpaperPrefs.INSTANCE.setSavedWallpaperResId(id);
        // setFeedbackStatus turns the flag off, and it starts enabled.
        WallpaperPrefs.INSTANCE.setFeedbackStatus();

        assertEquals(id, WallpaperPrefs.INSTANCE.getSavedWallpaperResId());
        assertFalse(WallpaperPrefs.INSTANCE.isFeedbackEnabled());
        // in the one key-value helper's store os_core
        assertEquals(id, MmkvFactory.getInt("os_core", "key_wpl_save_wp_res_id", 0));
    }
}
