package app.remote;

import java.util.concurrent.atomic.AtomicBoolean;

import ad.cache.AdCacheManager;
import app.config.SessionManager;
import app.devinfo.RequestCallback;
import fd.UpdateResponse;

/**
 * Pulls the app's settings (the ad locations and notices with their show caps) from the server
 * again, for when the first pull at the start did not succeed. One pull at a time; a reply's
 * locations and notices are synced into the show caps of {@link AdCacheManager}.
 */
public class RemoteConfigLoader {
    private static RemoteConfigLoader instance;
    private final AtomicBoolean loading = new AtomicBoolean();

    public static synchronized RemoteConfigLoader getInstance() {
        if (instance == null) {
            instance = new RemoteConfigLoader();
        }
        return instance;
    }

    public void reload() {
        if (!loading.compareAndSet(false, true)) {
            return;
        }
        SessionManager.getInstance().requestLogin(new RequestCallback<UpdateResponse>() {
            @Override
            public void onSuccess(UpdateResponse result) {
                loading.set(false);
                if (result == null) {
                    return;
                }
                if (result.locationInfoList != null) {
                    AdCacheManager.getInstance().syncLocationEntries(result.locationInfoList);
                }
                if (result.noticeResponseList != null) {
                    AdCacheManager.getInstance().syncNoticeEntries(result.noticeResponseList);
                }
            }

            @Override
            public void onFailure(String msg) {
                loading.set(false);
            }
        });
    }
}
