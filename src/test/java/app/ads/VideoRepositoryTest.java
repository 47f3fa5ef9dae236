/*
 * Exercises the video cache of the sdk object against a stub HTTP server that is started once for
 * the class. Each test takes the repository and its videos directory from AdTesting.sdk() in setUp
 * and asks for downloads with requestVideo. Downloads finish on other threads, so each test then
 * polls with await until the files on disk and the repository state agree. The checks cover
 * progress levels, eviction past the size limit, and dropping or keeping a failed request
 * depending on connectivity. They also cover the scan of the directory when a repository is built.
 */
package app.ads;

import static app.ads.AdTesting.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chartboost_helium.sdk.OooOO0_2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.AppSettings;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoRepositoryTest {
    private OooOO0_2 sdk;
    private VideoRepository videos;
    private File dir;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        sdk = AdTesting.sdk();
        videos = sdk.videoRepository;
        dir = sdk.fileCache.videosDirectory();
    }

    private static String url(String name) {
        return AppSettings.adHost() + "/videos/" + name;
    }

    @Test
    public void aVideoForShowIsReadyOnceItsTempFileExistsAndReportsProgress() throws Exception {
        AtomicReference<String> ready = new AtomicReference<>();
        // Passing true with the ready::set callback makes the repository report the video's URL,
        // and the wait below needs both that report and the file on disk.
        videos.requestVideo(url("clip.mp4"), "clip.mp4", true, ready::set);
        await(() -> url("clip.mp4").equals(ready.get()) && new File(dir, "clip.mp4").exists());
        assertEquals(new File(dir, "clip.mp4"), videos.getVideoFile("clip.mp4"));
        VideoCacheEntry entry = videos.getVideoEntry("clip.mp4");
        // The stub serves 41 bytes for clip.mp4, and a fully downloaded file is expected to report
        // progress level 5.
        assertEquals(41, entry.getExpectedFileSize());
        assertEquals(5, videos.getDownloadProgressLevel(entry));
        try (RandomAccessFile file = videos.openVideoFile("clip.mp4")) {
            assertEquals(41, file.length());
        }
        // This hand-made entry expects 100 bytes and has 60 bytes already in its .tmp file, so
        // progress is read from the temp file and 60 of 100 is expected to give level 3.
        VideoCacheEntry partial = new VideoCacheEntry("u", "part.mp4", new File(dir, "part.mp4"), dir, 0, "", 100);
        Files.write(new File(dir, "part.mp4.tmp").toPath(), new byte[60]);
        assertEquals(3, videos.getDownloadProgressLevel(partial));
    }

    @Test
    public void theOldestVideoIsEvictedOverTheLimit() {
        // With false and a null callback, only the download and its queue state are watched.
        videos.requestVideo(url("intro.mp4"), "intro.mp4", false, null);
        // Waiting for isQueued to turn false as well makes sure the first download has left the
        // queue before the second starts, so the eviction has an older video to remove.
        await(() -> new File(dir, "intro.mp4").exists() && !videos.isQueued(url("intro.mp4"), "intro.mp4"));
        videos.requestVideo(url("clip.mp4"), "clip.mp4", false, null); // 41 + 41 bytes, the limit is 60
        await(() -> new File(dir, "clip.mp4").exists() && !new File(dir, "intro.mp4").exists()
                && videos.getVideoEntry("intro.mp4") == null);
    }

    @Test
    public void aFailedDownloadIsDroppedUnlessTheNetworkWasDown() {
        AtomicReference<String> ready = new AtomicReference<>();
        videos.requestVideo(url("none.mp4"), "none.mp4", true, ready::set);
        // The download of none.mp4 is expected to fail. With the network up, the entry is removed,
        // nothing stays queued or pending, and the callback is never called.
        await(() -> videos.getVideoEntry("none.mp4") == null);
        assertFalse(videos.isQueued(url("none.mp4"), "none.mp4"));
        assertFalse(videos.isVideoRequestPending("none.mp4"));
        assertNull(ready.get());

        // The current network info is kept so it can be put back at the end. Setting it to null
        // through the Robolectric shadow makes the device look offline.
        ConnectivityManager connectivity = (ConnectivityManager) sdk.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        videos.requestVideo(url("clip.mp4"), "clip.mp4", true, ready::set);
        await(() -> videos.getVideoEntry("clip.mp4") == null);
        // While offline, the failed entry is still removed but the request stays queued.
        assertTrue(videos.isQueued(url("clip.mp4"), "clip.mp4"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    @Test
    public void theVideosOnDiskAreLoadedAndTheStaleOnesDeleted() throws Exception {
        // Three 10-byte files go in: a leftover .tmp, a current video, and one whose modification
        // time is pushed back two days.
        File temp = new File(dir, "a.mp4.tmp");
        File kept = new File(dir, "b.mp4");
        File old = new File(dir, "c.mp4");
        for (File file : new File[]{temp, kept, old}) Files.write(file.toPath(), new byte[10]);
        old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        // A second repository is built over the same directory. The asserts follow without await,
        // so the directory scan is expected to be done before the constructor returns.
        VideoRepository restored = new VideoRepository(null, new CachePolicy(sdk.configRef), sdk.reachability,
                sdk.fileCache, new TempFileHelper(), sdk.executor);
        assertFalse(temp.exists());
        assertNotNull(restored.getVideoEntry("b.mp4"));
        assertFalse(old.exists());
    }
}
