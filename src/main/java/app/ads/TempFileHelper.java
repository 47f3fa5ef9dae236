package app.ads;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * The file a video is written to while it downloads: its name with ".tmp" in the same directory.
 */
public class TempFileHelper {
    public File tempFile(File directory, String name) {
        return directory == null ? null : new File(directory, name + ".tmp");
    }

    public RandomAccessFile openRandomAccessFile(File file) throws FileNotFoundException {
        return new RandomAccessFile(file, "r");
    }

    public boolean tempFileExists(File directory, String name) {
        File file = tempFile(directory, name);
        return file != null && file.exists();
    }
}
