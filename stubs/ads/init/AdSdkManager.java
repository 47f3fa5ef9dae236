package ads.init;

/**
 * TEMPORARY, not a stand-in of an outside SDK: the SDK status members of the app's own
 * src/main/java/ads/init/AdSdkManager.java, which the banner and feed adapters read. That file
 * can only come into the build with every loader (step 6); until then this class holds the same
 * two flags under the same names, set as its initAds sets them. Delete this file when
 * ads/init/AdSdkManager.java leaves app/excluded-sources.txt (the build then reports the class
 * twice, or this copy shadows it).
 */
public class AdSdkManager {
    public static boolean topOnInitialized;
    public static boolean pangleInitialized;

    public static boolean isTopOnInitialized() {
        return topOnInitialized;
    }

    public static boolean isPangleInitialized() {
        return pangleInitialized;
    }
}
