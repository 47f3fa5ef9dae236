/*
 * Downloads one video as a Runnable: after a reachability check it fetches the URL, streams the
 * body into the ".tmp" file that TempFileHelper names beside the target, and renames that file
 * into place. Outcomes reach the listener as onDownloadSuccess or onDownloadFailed, and
 * onTempFileReady comes first whenever streaming starts.
 */
package app.ads;

import com.chartboost_helium.sdk.Model.CBError;
import com.chartboost_helium.sdk.Networking.h;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one video into its temp file, tells the listener once the temp file exists (with the
 * announced size), then moves it to its file and reports success; a failure removes the temp file
 * and reports why.
 */
public class VideoDownloadRequest implements Runnable {
    public interface Listener {
        void onDownloadSuccess(String uri, String fileName);

        void onTempFileReady(String url, String fileName, long size, VideoRepository.VideoReadyCallback callback);

        void onDownloadFailed(String uri, String fileName, CBError error);
    }

    private final h reachability;
    private final File file;
    private final String url;
    private final Listener listener;

    public VideoDownloadRequest(h reachability, File file, String url, Listener listener) {
        this.reachability = reachability;
        this.file = file;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        String name = file.getName();
        // The reachability object is optional: with none given the check is skipped, and when its
        // OooO0o() returns false the download fails as INTERNET_UNAVAILABLE before any connection
        // is opened.
        if (reachability != null && !reachability.OooO0o()) {
            listener.onDownloadFailed(url, name, new CBError(CBError.b.INTERNET_UNAVAILABLE, "no network"));
            return;
        }
        File temp = new TempFileHelper().tempFile(file.getParentFile(), name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            if (status != 200) {
                // Only 404 gets its own error type; any other non-200 status, such as 500, is
                // reported as NETWORK_FAILURE.
                CBError.b type = status == 404 ? CBError.b.HTTP_NOT_FOUND : CBError.b.NETWORK_FAILURE;
                listener.onDownloadFailed(url, name, new CBError(type, "HTTP " + status));
                return;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                // Called once the temp file is created but before any byte is copied; the size is
                // the Content-Length, or -1 when the server sends none.
                listener.onTempFileReady(url, name, connection.getContentLengthLong(), null);
                in.transferTo(out);
            }
            if (!temp.renameTo(file)) throw new IOException("cannot move " + temp + " to " + file);
            listener.onDownloadSuccess(url, name);
        } catch (IOException e) {
            // A failed connect, read, write or rename deletes any partial temp file before the
            // failure is reported.
            temp.delete();
            listener.onDownloadFailed(url, name, new CBError(CBError.b.NETWORK_FAILURE, e.toString()));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
