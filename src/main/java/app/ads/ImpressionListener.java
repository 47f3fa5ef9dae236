package app.ads;

import com.chartboost_helium.sdk.Model.CBError;
import com.chartboost_helium.sdk.Model.OooO00o_2;

import ads.config.WebViewAdUnit;
import banner.BannerAdListener;

/**
 * Hands what an impression reports (shown, failed, cancelled, clicked, closed) to the manager that
 * created it, as manager tasks where the manager's state changes.
 */
public class ImpressionListener {
    private final AdUnitManager manager;
    private final AdRequest adRequest;
    private final WebViewAdUnit adUnit;
    private final String impressionId;

    public ImpressionListener(AdUnitManager manager, AdRequest adRequest) {
        this.manager = manager;
        this.adRequest = adRequest;
        this.adUnit = adRequest.adUnit;
        this.impressionId = adUnit != null ? adUnit.impressionId : "";
    }

    public void onShown(OooO00o_2 impression) {
        if (manager.sessionManager != null) manager.sessionManager.recordImpression(manager.adTypeTraits.type);
        manager.executor.execute(manager.new AdUnitTask(5, adRequest.location, adRequest, impression, null));
    }

    public void onShowError(CBError.CBImpressionError error) {
        manager.executor.execute(manager.new AdUnitTask(6, adRequest.location, adRequest, null, error));
    }

    public void onCancel() {
        manager.executor.execute(manager.new AdUnitTask(7, adRequest.location, adRequest, null, null));
    }

    public void onClick() {
        BannerAdListener listener = manager.adTypeTraits.listener;
        if (listener != null) listener.onBannerClicked(adRequest.location, impressionId, null);
    }

    /** By the close the shown request is removed and holds no ad unit; the close names the one shown. */
    public void onClose() {
        AdRequest closed = new AdRequest(adRequest.id, adRequest.location, adRequest.state);
        closed.adUnit = adUnit;
        manager.executor.execute(() -> {
            synchronized (manager) {
                manager.notifyAdClosed(closed);
            }
        });
    }
}
