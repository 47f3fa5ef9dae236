package dj

import xk.AdSourceInfo

/** One waterfall group: the sources sharing a concurrentParam, requested together. */
data class AdGroup(
    val adGroupName: String,
    val adGroupList: MutableList<AdSourceInfo.SourceInfoListBean>
)
