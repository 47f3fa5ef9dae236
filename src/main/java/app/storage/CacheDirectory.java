package app.storage;

import java.io.File;

/**
 * The directory the ad assets are cached in.
 */
public class CacheDirectory {
    public final File directory;

    public CacheDirectory(File directory) {
        this.directory = directory;
    }
}
