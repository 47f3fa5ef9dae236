package webapi

import admodel.AdData
import app.AppSettings
import app.ad.JsonUtil
import app.config3.SdkConfig
import codec.UrlEncoder
import eventrelay.ForwardingEventSink
import qs.ReportCallback
import xk.AdResponse
import xk.AdSourceInfo
import java.util.WeakHashMap

/**
 * Asks the app's ad server for the material of a web-API source through the SDK's HTTP relay, in
 * the server's protocol: the source and the request's web-API infos as the encoded JSON body, the
 * material as the reply's encoded data.
 */
object WebApiAdLoader {
    fun load(bean: AdSourceInfo.SourceInfoListBean, onLoaded: (AdData) -> Unit, onError: (Int, String) -> Unit) {
        val request = bean.xzAdReqSettingModel
        val body = mapOf(
            "adLocationCode" to bean.adLocationCode,
            "codeId" to bean.codeId,
            "sourceId" to bean.id,
            "sourceType" to bean.sourceType,
            "webApiInfors" to request?.webApiInfors,
            "commonInfo" to request?.commonInfo
        )
        val rawMap = WeakHashMap<String, Any>()
        rawMap[""] = UrlEncoder.encode(JsonUtil.getInstance().toJsonString(body))
        val headerMap = WeakHashMap<String, String>()
        headerMap["appCode"] = SdkConfig.instance.appSysName
        ForwardingEventSink.getInstance().onEvent(AppSettings.webApiAdUrl(), headerMap, rawMap,
            object : ReportCallback<AdResponse> {
                override fun onSuccess(result: AdResponse?) {
                    val data = if (result?.resCode == 0) UrlEncoder.decode(result.data) else null
                    val ad = if (data.isNullOrEmpty()) null else JsonUtil.getInstance().fromJson(data, AdData::class.java)
                    if (ad != null) {
                        onLoaded(ad)
                    } else {
                        onError(result?.resCode ?: -1, "[code=${result?.resCode},msg=${result?.msg}]")
                    }
                }

                override fun onFailure(errMsg: String?) {
                    onError(-1, "[req failed: $errMsg]")
                }
            })
    }
}
