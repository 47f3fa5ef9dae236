/*
 * Turns ad-source events and material data into JSON bodies and posts them to the configured host
 * through ForwardingEventSink. reportEvent merges caller params with the source record into a
 * ReportModel and hands it to sendModel. sendModel parks reports in PendingReportQueue while no
 * user id is set, drops actions matched by the configured list, and otherwise sends them. A
 * successful V1 send clears the stored package name and flushes the queue, so queued reports go
 * out only after a later send succeeds.
 */
package app.ad

import android.text.TextUtils
import callback.ReportCallback
import app.config3.SdkConfig
import codec.UrlEncoder
import eventrelay.ForwardingEventSink
import ads.events.AdRequestListener
import model.MaterialInfo
import model.ReportModel
import queue.PendingReportQueue
import xk.AdSourceInfo
import java.util.WeakHashMap

/**
 * 事件上报工具类
 */
object EventReporter {
    /**
     * 上报事件
     */
    fun reportEvent(action: String, record: AdSourceInfo.SourceInfoListBean?, params: MutableMap<String, String>?, reportAction: String, remark: String, listener: AdRequestListener? = null) {
        // This changes the caller's map, which is also passed to the builder below as the target.
        params?.remove("requestId")
        val extData = mutableMapOf<String, String>()
        extData["event"] = reportAction
        extData["eventMsg"] = remark
        if (record != null) {
            // Example: with params {"mediaPlatform":"x"} and record platform "y", mediaPlatform
            // stays "x", while mediaCodeId and networkId fall back to record.getCodeId(). With
            // null or empty params, networkId is never set.
            if (!params.isNullOrEmpty()) {
                //优先使用params中的值，缺失时使用record
                extData["mediaCodeId"] = params["mediaCodeId"] ?: record.getCodeId()//请求的位置id
                extData["mediaPlatform"] = params["mediaPlatform"] ?: record.getPlatformType()//广告位平台类型
                extData["networkId"] = params["networkId"] ?: record.getCodeId()
            }
            extData["ecpm"] = DecimalUtil.roundToScale(record.getNetworkEcpm().toString() + "", 2)//小数点后保留两位
            // Fills mediaCodeId when params were null or empty, since the block above was skipped.
            if (extData["mediaCodeId"] == null) {
                extData["mediaCodeId"] = record.getCodeId()//请求的位置id
            }
            // Unlike mediaPlatform, platform always comes from the record.
            extData["platform"] = record.getPlatformType()//广告位平台类型
            extData["sourceId"] = record.getId()//广告源ID
            extData["sourceType"] = record.getSourceType()
        }

        // With a null record, the extension map holds only event and eventMsg.
        val reportParams = ReportModel.Builder()
                .setTarget(params ?: mutableMapOf()) //确保不为空
                .setExtendParam(extData)
                .setCommonInfo(SdkConfig.instance.buildCommonParams())
                .build()
        sendModel(reportParams, reportAction, listener)
    }

    /**
     * 上报物料数据
     */
    fun reportMaterial(material: MaterialInfo, action: String? = "material/report", listener: AdRequestListener? = null) {
        val params = WeakHashMap<String, String>()
        val config = SdkConfig.instance
        params["appCode"] = config.appSysName
        val bodyMap = WeakHashMap<String, Any>()
        val body = JsonUtil.getInstance().toJsonString(material)
        Logger.debug("reportMaterial: body[ $body ]")
        bodyMap[""] = UrlEncoder.encode(body)
        // With an empty host URL nothing is sent and the listener is never called back.
        if (config.hostUrl.isNotEmpty()) {
            ForwardingEventSink.getInstance()
                    .onEvent(config.hostUrl, params, bodyMap, MaterialCallback(listener, action))
            addOneLong(2636L)
        }
    }


    /**
     * 发送上报数据
     */
    fun sendModel(reportModel: ReportModel, reportAction: String, listener: AdRequestListener? = null) {
        val config = SdkConfig.instance
        // Without a user id the report is queued and no listener callback fires.
        if (TextUtils.isEmpty(config.userId)) {
            PendingReportQueue.instance.enqueue(reportModel, reportAction)
            return
        }
        val event = config.urlList
        if (!event.isNullOrEmpty()) {
            // Only the configured entry is lowercased, so the action must already be lowercase to
            // match. Example: the list ["debug_*"] drops action "debug_show", and ["Click"] drops
            // "click" but not "Click".
            val collect = event
                    .filter { lowCaseEventName: String ->
                        (lowCaseEventName.lowercase() == reportAction || (lowCaseEventName.lowercase().startsWith("debug_*") && reportAction.startsWith("debug_")))
                    }
            if (collect.isNotEmpty()) {
                return
            }
        }
        val params = WeakHashMap<String, String>()
        params["appCode"] = config.appSysName
        val bodyMap = WeakHashMap<String, Any>()
        val body = JsonUtil.getInstance().toJsonString(reportModel)
        Logger.debug("reportV1: body[ $body ]")
        bodyMap[""] = UrlEncoder.encode(body)
        // As in reportMaterial, an empty host URL means no send and no callback.
        if (config.hostUrl.isNotEmpty()) {
            ForwardingEventSink.getInstance()
                    .onEvent(config.hostUrl, params, bodyMap, V1Callback(listener, reportAction))
            addOneInt(7571)
        }
    }

    fun validateAdPosition(type: Int, code: Int, data: Any?, ad_pos_id: String) {
        // 空实现
    }

    fun addOneLong(num: Long): Long {
        return num + 1L;
    }

    fun addOneInt(num: Int): Int {
        return num + 1;
    }

    /**
     * Passes the send result to the optional listener. On failure it reports the action, which
     * becomes "null" when action is null.
     */
    class MaterialCallback(private val listener: AdRequestListener?, private val action: String?) : ReportCallback<String>() {
        override fun onSuccess(t: String?) {
            if (listener != null) {
                listener.onRequested()
            }
        }

        override fun onFailure(t: String?) {
            if (listener != null) {
                listener.onFailure(action.toString(), t.toString())
            }
        }
    }

    class V1Callback(private val listener: AdRequestListener?, private val mEvent: String) : ReportCallback<String>() {
        /**
         * On success it clears any stored package name and asks the queue to flush, but only when
         * reports are pending.
         */
        override fun onSuccess(t: String?) {
            if (listener != null) {
                listener.onRequested()
            }
            //重置当前包名
            val manager = SdkConfig.instance
            if (!TextUtils.isEmpty(manager.packageName)) {
                manager.setPackageName("")
            }
            //补发本地的缓存数据
            val queue = PendingReportQueue.instance
            val event = queue.pendingReports()
            if (event.isNotEmpty()) {
                queue.flush()
            }
        }

        /**
         * A null failure message reaches the listener as the string "null".
         */
        override fun onFailure(t: String?) {
            if (listener != null) {
                listener.onFailure(mEvent, t.toString())
            }
        }
    }
}
