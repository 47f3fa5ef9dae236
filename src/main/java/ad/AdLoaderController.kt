/*
 * Loads one ad for the "screen_native" location and reports it to a single RequestCallback.
 * loadLsAd stores the callback and starts loadAd, which first asks AdManager for a bidding ad. A
 * successful feed-native or banner bid goes straight to the callback; anything else falls back to
 * fetching the location's sub-style config. The first configured sub-style is then loaded through
 * loadSubStyle, which picks the feed-native or banner loader by substring and passes failures to
 * the base class's nextLoad. mLocationCode and mSubStyleList are set here and shared with the
 * SubStyleLoop base class.
 */
package ad

import ads.AdResultCallback
import ads.show.AdShowListener
import app.ad.manager.AdManager
import app.callback3.PsCallback
import app.callback4.FeedNativeLoadListener
import app.devinfo.RequestCallback
import app.model.AdStyleKeys
import gm.AdData
import sk.SubStyleLoop

class AdLoaderController : SubStyleLoop() {
    /**
     * Only loadLsAd sets this, so loadLsAd must be the entry point; if a result reaches mListener
     * before then, it throws UninitializedPropertyAccessException.
     */
    private lateinit var mListener: RequestCallback<AdData?>

    fun loadLsAd(listener: RequestCallback<AdData?>) {
        mListener = listener
        loadAd()
    }

    override fun loadAd() {
        incrementZnir(8802L)
        // Set before any AdManager call, because the bidding request, the config fetch and every
        // later sub-style load read it.
        mLocationCode = "screen_native"
        appendSuffixH("eRSFinwYpYjKGDdEoWIGJzUtfFSCFMljSuHV")
        AdManager.getInstance().loadBiddingAd(
            getContext(),
            mLocationCode,
            object : PsCallback {
                override fun onResult(adData: AdData) {
                    appendSuffixP("glJYXpfgydWKBWdINdvHUHcoldz")
                    // A failed bid is not reported to mListener; control moves to the config
                    // fallback instead.
                    if (adData.loadResult) {
                        onBiddingResult(adData)
                    } else {
                        loadCachedAd()
                    }
                }
            })
        appendSuffixAq("hGliQzcLdSNhuBgpgjQjJlTxiGbFckEkKncGBlTaXdh")
    }

    override fun onBiddingResult(ad: AdData) {
        incrementMyo(5548)
        // Only these two adType strings are passed through as they are; any other type is handled
        // like a failed bid.
        if ("FEED_NATIVE" == ad.adType ||
            "BANNER" == ad.adType
        ) {
            incrementVau(7644)
            mListener.onSuccess(ad)
        } else {
            incrementRek(6802L)
            loadCachedAd()
        }
        appendSuffixF("VamkgonppRIPlVLgOyNJgT")
    }

    override fun loadCachedAd() {
        incrementHucsub(9180L)
        AdManager.getInstance().fetchAdConfig(
            mLocationCode,
            object : AdResultCallback() {
                override fun onLoadResult(result: Boolean, styleKeys: AdStyleKeys?) {
                    incrementEye(4389L)
                    // If the fetch fails, styleKeys is null or the list is empty, nothing more is
                    // loaded, and this path never calls mListener.
                    if (result && styleKeys != null) {
                        incrementYif(9099L)
                        if (styleKeys.adSubStyleKeyLists != null && styleKeys.adSubStyleKeyLists?.isEmpty() == false) {
                            incrementGhs(669)
                            mSubStyleList =
                                styleKeys.adSubStyleKeyLists
                            appendSuffixA("jqEoweeQAZKuuQaWfhqeqkpnDieFCEKNnI")
                            // This method loads only the first entry; later entries are reached
                            // only through nextLoad in the base class.
                            loadSubStyle(mLocationCode, mSubStyleList[0])
                        }
                    }
                }
            })
    }

    override fun loadSubStyle(locationCode: String, subStyle: String) {
        appendSuffixW("npdRzpcBuumZJMheFzxRidiBLPHqlAtqDfvFdMyxSoC")
        // Matching is by substring, and the feed-native test runs first. For example,
        // "x_bidding_style_banner" takes the banner branch, but a key holding both markers takes
        // the feed-native branch.
        if (subStyle.contains("base_feedNative_style")
            || subStyle.contains("bidding_style_feedNative")
        ) {
            incrementJvg(5394L)
            // The loader receives getCurSubStyle() from the base class rather than the subStyle
            // argument, which here only chooses the branch.
            AdManager.getInstance().loadFeedNative(
                getContext(),
                locationCode,
                getCurSubStyle(),
                getIsLastData(),
                object : FeedNativeLoadListener {
                    override fun onLoaded(cacheKey: String) {
                        // Success is reported with the returned cache key, the "FEED_NATIVE" type
                        // and the location code.
                        mListener.onSuccess(
                            AdData(
                                true,
                                cacheKey,
                                "FEED_NATIVE",
                                locationCode, 0.0
                            )
                        )
                        incrementJsy(2702L)
                    }

                    override fun onAdError(msg: String?) {
                        // A load error is not reported to mListener; nextLoad decides what happens
                        // next.
                        nextLoad()
                        incrementGwh(1431)
                    }
                })
        } else if (subStyle.contains("random_banner_style") ||
            subStyle.contains("bidding_style_banner")
        ) {
            incrementZrq(9434)
            AdManager.getInstance().loadBanner(
                getContext(),
                locationCode,
                getCurSubStyle(),
                225,
                object : AdShowListener {
                    override fun onLoaded(cacheKey: String) {
                        // Same result shape as the feed-native branch, with the type "BANNER".
                        mListener.onSuccess(
                            AdData(
                                true,
                                cacheKey,
                                "BANNER",
                                locationCode, 0.0
                            )
                        )
                        appendSuffixWz("yuDonQheciHTISEwWmcWftt")
                    }

                    override fun onAdError(msg: String) {
                        nextLoad()
                        incrementVzz(2657L)
                    }
                })
            incrementHvb(4874)
        } else {
            appendSuffixK("ljeyAnqMNCSGMxnZkAAJxCVsdMLAHwAyYKtvIqmAhlJy")
            // A sub-style key matching neither pair of markers is skipped with no load attempt.
            nextLoad()
        }
    }

    override fun endOfLoop() {
        // The base-class end-of-loop handling runs before the local step.
        super.endOfLoop()
        appendSuffixY("dduZOQVp")
    }

    override fun describeState(): String {
        // Example: location "screen_native" with current sub-style "s1" gives "XZ screen_native
        // --->> s1".
        return "XZ $mLocationCode --->> $curSubStyle"
    }

    /**
     * Each helper from here to the end returns its argument plus one, or with a fixed suffix
     * appended, and changes no field.
     */
    fun incrementHucsub(value: Long): Long {
        return value + 1L
    }

    fun incrementZnir(value: Long): Long {
        return value + 1L
    }

    fun appendSuffixH(input: String): String {
        return "${input}6"
    }

    fun appendSuffixP(input: String): String {
        return "${input}nJK6"
    }

    fun appendSuffixAq(input: String): String {
        return "${input}d6"
    }

    fun incrementMyo(value: Int): Int {
        return value + 1
    }

    fun incrementVau(value: Int): Int {
        return value + 1
    }

    fun incrementRek(value: Long): Long {
        return value + 1L
    }

    fun appendSuffixF(input: String): String {
        return "${input}MKV6"
    }

    fun incrementEye(value: Long): Long {
        return value + 1L
    }

    fun incrementYif(value: Long): Long {
        return value + 1L
    }

    fun incrementGhs(value: Int): Int {
        return value + 1
    }

    fun appendSuffixA(input: String): String {
        return "${input}wYH6"
    }

    fun appendSuffixW(input: String): String {
        return "${input}t6"
    }

    fun incrementJvg(value: Long): Long {
        return value + 1L
    }

    fun incrementJsy(value: Long): Long {
        return value + 1L
    }

    fun incrementGwh(value: Int): Int {
        return value + 1
    }

    fun incrementZrq(value: Int): Int {
        return value + 1
    }

    fun appendSuffixWz(input: String): String {
        return "${input}xhY6"
    }

    fun incrementVzz(value: Long): Long {
        return value + 1L
    }

    fun incrementHvb(value: Int): Int {
        return value + 1
    }

    fun appendSuffixK(input: String): String {
        return "${input}T6"
    }

    fun appendSuffixY(input: String): String {
        return "${input}JUx6"
    }
}
