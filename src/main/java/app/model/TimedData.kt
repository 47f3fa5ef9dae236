/*
 * Wraps an AdSourceInfo with its creation and expiration times, both held as Long values.
 */
package app.model

import xk.AdSourceInfo

data class TimedData(
    val createTime: Long,
    val expirationTime: Long,
    val data: AdSourceInfo
) {
    override fun toString(): String =
        "BA(createTime=$createTime, expirationTime=$expirationTime, data=$data)"
}
