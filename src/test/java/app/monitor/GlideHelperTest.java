/*
 * Checks that each GlideHelper entry point returns a request builder. The entry points cover an
 * application context, a view, a support fragment, a FragmentActivity and an Activity. A full
 * request chain must then load a drawable into an ImageView within ten seconds, and
 * GlideHelper.tearDown runs after each test.
 */
package app.monitor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adcache.WallpaperRepository;

@RunWith(RobolectricTestRunner.class)
public class GlideHelperTest {
    @After
    public void tearDown() {
        GlideHelper.tearDown();
    }

    @Test
    public void entryPointsGiveGlideRequestsAndAChainLoadsADrawable() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentActivity fragmentActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment immediately, before withSupportFragment is given it.
        fragmentActivity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        ImageView view = new ImageView(activity);

        assertNotNull(GlideHelper.withContext(activity.getApplicationContext()));
        assertNotNull(GlideHelper.withView(view));
        assertNotNull(GlideHelper.withSupportFragment(fragment));
        assertNotNull(GlideHelper.withFragmentActivity(fragmentActivity));
        GlideRequest<Drawable> request = GlideHelper.withActivity(activity)
                .load(WallpaperRepository.INSTANCE.getDrawableIds()[0]).override(16, 16);
        request.into(view);

        // Glide delivers its result on the main thread. The loop therefore idles the Robolectric
        // main looper every 20 ms until the drawable is set or 10 seconds pass, and the final
        // assertion puts the drawable in its message.
        long deadline = System.currentTimeMillis() + 10000;
        while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(view.getDrawable()), view.getDrawable() != null);
    }
}
