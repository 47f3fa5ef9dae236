/*
 * Hands each submitted video download request to the executor given at construction, which decides
 * its thread and order.
 */
package networking;

import java.util.concurrent.Executor;

import app.ads.VideoDownloadRequest;

/**
 * Runs video downloads on its executor.
 */
public class RequestQueue {
    private final Executor executor;

    public RequestQueue(Executor executor) {
        this.executor = executor;
    }

    public void submit(VideoDownloadRequest request) {
        executor.execute(request);
    }
}
