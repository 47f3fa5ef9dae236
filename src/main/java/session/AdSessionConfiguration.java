package session;

/**
 * Who sends a session's events: the native side (this SDK's AdSession and MediaEvents objects) or
 * the ad's own JavaScript.
 */
public final class AdSessionConfiguration {
    public final boolean nativeImpressionOwner;
    public final boolean nativeMediaEventsOwner;

    public AdSessionConfiguration(boolean nativeImpressionOwner, boolean nativeMediaEventsOwner) {
        this.nativeImpressionOwner = nativeImpressionOwner;
        this.nativeMediaEventsOwner = nativeMediaEventsOwner;
    }

    /**
     * @return true when impression and loaded events are expected from the native side
     */
    public boolean isNativeImpressionOwner() {
        return nativeImpressionOwner;
    }

    /**
     * @return true when media events are attached to the session from the native side
     */
    public boolean isNativeMediaEventsOwner() {
        return nativeMediaEventsOwner;
    }
}
