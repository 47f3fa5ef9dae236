/*
 * Finds which of a unit's assets are missing from the cache directory, queues one prioritized
 * Download per missing asset on the executor, and reports through AssetsCallback with download and
 * total times. Each Download runs fetch, which writes through a temporary ".part" file and renames
 * it into place. Download time for a round is an AtomicLong that sums every download's own
 * duration, so downloadMs can exceed the elapsed cacheMs when downloads run in parallel.
 */
package app.ads;

import com.chartboost_helium.sdk.Networking.h;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import ads.config.Asset;
import app.storage.FileCache;
import tracking.Tracker;

/**
 * Downloads an ad unit's assets into the file cache, lower priority numbers first. Assets already
 * on disk are not fetched again. The callback hears of the first failure, or of success once the
 * counter of outstanding downloads reaches zero.
 */
public class AdLoader {
    private final ExecutorService executor;
    private final FileCache fileCache;
    private final h reachability;
    /**
     * Grows across all rounds and gives each Download an order number, so downloads of equal
     * priority run in the order they were submitted.
     */
    private final AtomicLong sequence = new AtomicLong();

    /** The executor should take its queue in priority order (a PriorityBlockingQueue). */
    public AdLoader(ExecutorService executor, FileCache fileCache, h reachability) {
        this.executor = executor;
        this.fileCache = fileCache;
        this.reachability = reachability;
    }

    /**
     * The caller's counter is overwritten with the number of missing assets, and only successful
     * downloads decrement it, so once one asset fails the success callback does not come for this
     * round.
     */
    public void requestAssets(int priority, Map<String, Asset> elements, AtomicInteger counter, AssetsCallback callback, String adTypeName) {
        final long start = System.nanoTime();
        final File directory = fileCache.getDirectory().directory;
        List<Asset> missing = new ArrayList<>();
        for (Asset asset : elements.values()) {
            if (!asset.resolve(directory).exists()) missing.add(asset);
        }
        // When every asset is already on disk, the callback fires at once on the calling thread
        // with a download time of 0.
        if (missing.isEmpty()) {
            callback.onResult(true, 0, millis(System.nanoTime() - start));
            return;
        }
        counter.set(missing.size());
        final AtomicLong downloadNanos = new AtomicLong();
        for (final Asset asset : missing) {
            executor.execute(new Download(priority, sequence.incrementAndGet(), () -> {
                long begin = System.nanoTime();
                // fetch checks existence again, so an asset written by an earlier download of the
                // same path counts as done without a connection.
                boolean ok = fetch(asset, asset.resolve(directory));
                downloadNanos.addAndGet(System.nanoTime() - begin);
                if (!ok) {
                    Tracker.track(new com.chartboost_helium.sdk.Tracking.OooO00o_2("asset_download_error", asset.value, adTypeName, ""));
                    callback.onResult(false, millis(downloadNanos.get()), millis(System.nanoTime() - start));
                } else if (counter.decrementAndGet() == 0) {
                    callback.onResult(true, millis(downloadNanos.get()), millis(System.nanoTime() - start));
                }
            }));
        }
    }

    private boolean fetch(Asset asset, File file) {
        if (file.exists()) return true;
        // A null reachability skips this check; otherwise a false result fails the asset before
        // any connection is opened.
        if (reachability != null && !reachability.OooO0o()) return false;
        // Writing to a ".part" sibling keeps a half-written file from passing the exists() check
        // in requestAssets.
        File temp = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(asset.value).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 fails the asset; no temp file has been opened at this
            // point.
            if (connection.getResponseCode() != 200) return false;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                in.transferTo(out);
            }
            // A failed rename still counts as success when the target file exists by then.
            return temp.renameTo(file) || file.exists();
        } catch (IOException e) {
            // Removes the partial file so a broken download is not left beside the cache.
            temp.delete();
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static int millis(long nanos) {
        return (int) TimeUnit.NANOSECONDS.toMillis(nanos);
    }

    private static final class Download implements Runnable, Comparable<Download> {
        final int priority;
        final long order;
        final Runnable work;

        Download(int priority, long order, Runnable work) {
            this.priority = priority;
            this.order = order;
            this.work = work;
        }

        @Override
        public void run() {
            work.run();
        }

        @Override
        public int compareTo(Download other) {
            // Lower priority numbers come first, then lower order: (1, order 9) runs before (2,
            // order 4), and (2, 4) before (2, 5).
            return priority != other.priority ? Integer.compare(priority, other.priority) : Long.compare(order, other.order);
        }
    }
}
