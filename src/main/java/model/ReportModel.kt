package model

/**
 * One event report as sent to the ad server: the location's targeting, the event's own values
 * (`extendParam`) and the app's common parameters.
 */
class ReportModel private constructor(
    val target: MutableMap<String, String>,
    val extendParam: MutableMap<String, String>,
    val commonInfo: Map<String, Any>
) {
    class Builder {
        private var target: MutableMap<String, String> = mutableMapOf()
        private var extendParam: MutableMap<String, String> = mutableMapOf()
        private var commonInfo: Map<String, Any> = emptyMap()

        fun setTarget(target: MutableMap<String, String>): Builder {
            this.target = target
            return this
        }

        fun setExtendParam(extendParam: MutableMap<String, String>): Builder {
            this.extendParam = extendParam
            return this
        }

        fun setCommonInfo(commonInfo: Map<String, Any>): Builder {
            this.commonInfo = commonInfo
            return this
        }

        fun build(): ReportModel = ReportModel(target, extendParam, commonInfo)
    }
}
