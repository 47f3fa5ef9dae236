package ads.config;

import java.io.File;

/**
 * A file of an ad unit: its type (the cache subdirectory), file name and the URL it comes from.
 */
public class Asset {
    public final String type;
    public final String name;
    public final String value;

    public Asset(String type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    /** Where the asset is cached below a cache directory. */
    public File resolve(File cacheDir) {
        return new File(new File(cacheDir, type), name);
    }
}
