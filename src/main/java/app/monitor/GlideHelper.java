/*
 * Thin static wrappers over Glide's entry points. The with… methods get a request manager scoped
 * to an activity, fragment, view or context and cast it to GlideRequests. The other methods reach
 * the Glide singleton, its photo cache directories, hardware bitmaps, and test-only init and
 * teardown. Each call passes its arguments unchanged to the matching Glide static method.
 */
package app.monitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideHelper {

    /** 弃用 */
    @Deprecated
    @NonNull
    public static GlideRequests withFragment(@NonNull Fragment fragment) {
        // Takes the platform android.app.Fragment, while withSupportFragment covers the androidx
        // one. Every with… cast relies on Glide being set up to return GlideRequests.
        return (GlideRequests) Glide.with(fragment);
    }

    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void enableHardwareBitmaps() {
        Glide.enableHardwareBitmaps();
    }

    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheSubDir(@NonNull Context context, @NonNull String subDirName) {
        // Returns a named subdirectory inside Glide's photo cache, or null when Glide cannot
        // provide it.
        return Glide.getPhotoCacheDir(context, subDirName);
    }

    /** 弃用 */
    @SuppressLint({"VisibleForTests"})
    @Deprecated
    @VisibleForTesting
    public static void initGlide(Glide glide) {
        Glide.init(glide);
    }

    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void initGlideWithBuilder(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Replaces the Glide singleton with one built from builder; pair it with tearDown so tests
        // start from a known state.
        Glide.init(context, builder);
    }

    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void tearDown() {
        // Drops the current Glide singleton so that a later init or get builds a new one.
        Glide.tearDown();
    }

    @NonNull
    public static GlideRequests withActivity(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests withContext(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests withView(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }

    @NonNull
    public static GlideRequests withSupportFragment(@NonNull androidx.fragment.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests withFragmentActivity(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}
