package so;

import adloss.AdLossInfo;
import xk.AdSourceInfo;

/**
 * The root of every loaded ad (also `bidding.` and `adsource.BiddingAdSource`): the source it was
 * loaded from, its bidding price and, once it has lost a bid, what it was told. The loaders name
 * the price update and the loss notice in several ways; each name below does the same thing.
 */
public abstract class BiddingAdSource {
    private AdSourceInfo.SourceInfoListBean adBean = new AdSourceInfo.SourceInfoListBean();
    private double biddingEcpmLevel;
    private AdLossInfo lossInfo;
    private transient boolean shown;

    public AdSourceInfo.SourceInfoListBean getAdBean() {
        return adBean;
    }

    public void setAdBean(AdSourceInfo.SourceInfoListBean adBean) {
        this.adBean = adBean;
    }

    public double getBiddingEcpmLevel() {
        return biddingEcpmLevel;
    }

    public void setBiddingEcpmLevel(double biddingEcpmLevel) {
        this.biddingEcpmLevel = biddingEcpmLevel;
    }

    public double getEcpmLevel() {
        return biddingEcpmLevel;
    }

    public void setEcpmLevel(double ecpmLevel) {
        this.biddingEcpmLevel = ecpmLevel;
    }

    public void updateEcpm(double ecpm) {
        setEcpmLevel(ecpm);
    }

    public void ecpmLevelUpdate(double ecpm) {
        setEcpmLevel(ecpm);
    }

    public void updateEcpmLevel(double ecpm) {
        setEcpmLevel(ecpm);
    }

    public void updateBiddingEcpm(double ecpm) {
        setEcpmLevel(ecpm);
    }

    /** Whether the ad was shown: a shown ad is used up, no longer ready in the store. */
    public boolean isShown() {
        return shown;
    }

    public void markShown() {
        shown = true;
    }

    public AdLossInfo getLossInfo() {
        return lossInfo;
    }

    /** Keeps the loss notice and hands it to the ad's network through {@link #onLoss}. */
    public void setLossInfo(AdLossInfo lossInfo) {
        this.lossInfo = lossInfo;
        if (lossInfo != null) {
            onLoss(lossInfo);
        }
    }

    public void notifyLoss(AdLossInfo lossInfo) {
        setLossInfo(lossInfo);
    }

    public void notifyBidLoss(AdLossInfo lossInfo) {
        setLossInfo(lossInfo);
    }

    public void reportLoss(AdLossInfo lossInfo) {
        setLossInfo(lossInfo);
    }

    /** Tells the ad's network that the bid was lost; the platform wrappers override it. */
    protected void onLoss(AdLossInfo lossInfo) {
    }
}
