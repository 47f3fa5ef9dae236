package app.monitor;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide reaches it through com.bumptech.glide.GeneratedAppGlideModuleImpl
 * (written by hand: the annotation processor would also generate GlideRequest, which the app has).
 */
@GlideModule
public final class ImageGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
