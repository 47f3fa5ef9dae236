package app.tracking;

/**
 * The outcome of an ad-get request as tracked: location, ad type, and the ad's impression id,
 * creative and media type (empty when no ad came).
 */
public class ReportEvent {
    public final String location;
    public final String adType;
    public final String impressionId;
    public final String creative;
    public final String mediaType;

    public ReportEvent(String location, String adType, String impressionId, String creative, String mediaType) {
        this.location = location;
        this.adType = adType;
        this.impressionId = impressionId;
        this.creative = creative;
        this.mediaType = mediaType;
    }
}
