package custom

import xk.AdSourceInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * The self-rendered (`CUSTOM_URL`, web-URL) source of each location, one per location, kept as
 * the full-screen loads come across it (also `source.SourceInfoRepository`, which
 * `AdSdkManager.getSourceInfo` reads for the facade's "web_url" ad data).
 */
object CustomAdCache {
    private val sources = ConcurrentHashMap<String, AdSourceInfo.SourceInfoListBean>()

    fun cacheCustomUrl(adLocationCode: String?, bean: AdSourceInfo.SourceInfoListBean) {
        if (adLocationCode != null) {
            sources[adLocationCode] = bean
        }
    }

    /** The kept source of the location, or null before a load came across one. */
    fun getSourceInfo(adLocationCode: String): AdSourceInfo.SourceInfoListBean? = sources[adLocationCode]
}
