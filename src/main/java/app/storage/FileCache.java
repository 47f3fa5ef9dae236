package app.storage;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The ad SDK's files under the app's cache directory: assets by type, videos, and the markers of
 * queued videos.
 */
public class FileCache {
    private final CacheDirectory directory;

    public FileCache(Context context) {
        File root = new File(context.getCacheDir(), "ads");
        root.mkdirs();
        directory = new CacheDirectory(root);
    }

    /** True while the cache directory is there to hold assets. */
    public boolean isCacheEnabled() {
        return directory.directory.isDirectory();
    }

    public CacheDirectory getDirectory() {
        return directory;
    }

    public File videosDirectory() {
        return subdirectory("videos");
    }

    public File queueDirectory() {
        return subdirectory("precache_queue");
    }

    public File cachedFile(File directory, String name) {
        return directory == null ? null : new File(directory, name);
    }

    /** Bytes of all files under a directory. */
    public long directorySize(File directory) {
        if (directory == null) return 0;
        if (directory.isFile()) return directory.length();
        long size = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) size += directorySize(file);
        }
        return size;
    }

    /** The files of the videos directory, by name. */
    public File[] listVideoFiles() {
        File[] files = videosDirectory().listFiles();
        if (files != null) Arrays.sort(files, Comparator.comparing(File::getName));
        return files;
    }

    /** Deletes a file or a directory with its contents. */
    public boolean deleteFile(File file) {
        if (file == null) return false;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        return file.delete();
    }

    public boolean fileExists(File file) {
        return file.exists();
    }

    private File subdirectory(String name) {
        File dir = new File(directory.directory, name);
        dir.mkdirs();
        return dir;
    }
}
