package app.ads;

import android.text.TextUtils;

import java.util.concurrent.Executor;

import ads.config.WebViewAdUnit;

/**
 * Shows the ads that play a pre-cached video (the native video player): a request still caching
 * only queues its video and is READY; a request asked to show waits for its video and is then
 * shown through the listener. Closing such an ad trims the video cache to its limit.
 */
public class ShowController {
    private final VideoRepository videoRepository;
    private final Executor executor;
    private volatile BaseListener listener;

    public ShowController(VideoRepository videoRepository, Executor executor) {
        this.videoRepository = videoRepository;
        this.executor = executor;
    }

    public void setListener(BaseListener listener) {
        this.listener = listener;
    }

    public VideoRepository getVideoRepository() {
        return videoRepository;
    }

    public boolean canShow(WebViewAdUnit adUnit) {
        return adUnit != null && !TextUtils.isEmpty(adUnit.preCachedVideo) && !TextUtils.isEmpty(adUnit.slug);
    }

    public void show(AdRequest adRequest) {
        WebViewAdUnit adUnit = adRequest.adUnit;
        if (adRequest.state == 4) { // DOWNLOADING_TO_CACHE
            videoRepository.requestVideo(adUnit.preCachedVideo, adUnit.slug, false, null);
            adRequest.state = 6; // READY
            return;
        }
        videoRepository.requestVideo(adUnit.preCachedVideo, adUnit.slug, true, uri -> executor.execute(() -> {
            BaseListener target = listener;
            // The manager's own lock, as its tasks hold it.
            synchronized (target) {
                target.onAdShow(adRequest);
            }
        }));
    }

    public void onAdClosed(AdRequest adRequest) {
        videoRepository.trimCache();
    }
}
